/*
 * Gives callers the checkout state as a StateFlow by forwarding to the injected repository, and
 * the constructor fails fast on a null repository.
 */
package com.paypal.pyplcheckout.state.usecase;

import kotlin.jvm.internal.Intrinsics;

import com.paypal.pyplcheckout.state.data.model.CheckoutState;
import com.paypal.pyplcheckout.state.data.repositories.CheckoutStateRepository;

import kotlinx.coroutines.flow.StateFlow;

/**
 * A use case for retrieving the current state.
 */
public final class GetCheckoutStateUseCase {

    private final CheckoutStateRepository checkoutStateRepository;

    public GetCheckoutStateUseCase(CheckoutStateRepository checkoutStateRepository) {
        Intrinsics.checkNotNullParameter(checkoutStateRepository, "checkoutStateRepository");
        this.checkoutStateRepository = checkoutStateRepository;
    }

    /**
     * Returns the repository's flow itself on every call, with nothing cached here, so collectors
     * see whatever that flow emits.
     */
    public final StateFlow<CheckoutState> invoke() {
        return checkoutStateRepository.getCheckoutState();
    }

}
