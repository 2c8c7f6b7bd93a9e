package com.paypal.pyplcheckout.state.data.repositories;

import com.paypal.pyplcheckout.state.data.model.CheckoutState;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): keeps the checkout state as a flow that readers see change. */
public class CheckoutStateRepository {
    private final MutableStateFlow<CheckoutState> state = StateFlowKt.MutableStateFlow(CheckoutState.PreReview.INSTANCE);

    public StateFlow<CheckoutState> getCheckoutState() {
        return state;
    }

    public void setCheckoutState(CheckoutState checkoutState) {
        state.setValue(checkoutState);
    }
}
