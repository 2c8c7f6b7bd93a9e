/*
 * Writes a new checkout state into the injected repository. Both the repository given to the
 * constructor and each state given to invoke are checked for null first, so a null throws before
 * anything is stored.
 */
package com.paypal.pyplcheckout.state.usecase;

import kotlin.jvm.internal.Intrinsics;

import com.paypal.pyplcheckout.state.data.model.CheckoutState;
import com.paypal.pyplcheckout.state.data.repositories.CheckoutStateRepository;

/**
 * A use case for setting the checkout state.
 */
public final class SetCheckoutStateUseCase {

    private final CheckoutStateRepository checkoutStateRepository;

    public SetCheckoutStateUseCase(CheckoutStateRepository checkoutStateRepository) {
        Intrinsics.checkNotNullParameter(checkoutStateRepository, "checkoutStateRepository");
        this.checkoutStateRepository = checkoutStateRepository;
    }

    public final void invoke(CheckoutState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        checkoutStateRepository.setCheckoutState(state);
    }

}
