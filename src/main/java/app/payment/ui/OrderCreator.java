/*
 * Builds the PayPal order when checkout asks for it. There is a single purchase unit priced from
 * the fragment's packet, with intent CAPTURE and a pay-now action. CAPTURE matches
 * ApproveListener, which captures the order after approval.
 */
package app.payment.ui;

import com.paypal.checkout.createorder.CreateOrder;
import com.paypal.checkout.createorder.CreateOrderActions;
import com.paypal.checkout.createorder.CurrencyCode;
import com.paypal.checkout.createorder.OrderIntent;
import com.paypal.checkout.createorder.UserAction;
import com.paypal.checkout.order.Amount;
import com.paypal.checkout.order.AppContext;
import com.paypal.checkout.order.Order;
import com.paypal.checkout.order.PurchaseUnit;

import gr.zallatro.rtpulse.ui.subscriptions.ChoosePaymentFragment;

import java.util.ArrayList;
import java.util.Objects;

public final class OrderCreator implements CreateOrder {
    public final ChoosePaymentFragment fragment;

    public OrderCreator(ChoosePaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void create(CreateOrderActions createOrderActions) {
        // Only one purchase unit is sent, holding the packet's full price.
        ArrayList<PurchaseUnit> purchaseUnits = new ArrayList<>();
        // The currency is USD only when settings.currency equals "USD" exactly, case included. Any
        // other value, including null, gives EUR. The amount is the packet price turned into text
        // with String.valueOf.
        purchaseUnits.add(
            new PurchaseUnit.Builder()
                .amount(new Amount.Builder()
                        .currencyCode(Objects.requireNonNull("USD".equals(fragment.settings.currency) ? CurrencyCode.USD : CurrencyCode.EUR))
                        .value(String.valueOf(fragment.packet.price))
                        .build())
                .build()
        );
        // PAY_NOW labels the PayPal button as final payment. The trailing null leaves the
        // remaining order argument unset.
        Order order = new Order(
            OrderIntent.CAPTURE,
            new AppContext.Builder()
                .userAction(UserAction.PAY_NOW)
                .build(),
            purchaseUnits,
            null
        );

        // The order ID callback does no work, because the flow continues through the approve,
        // cancel and error listeners.
        createOrderActions.create(
            order,
            orderId -> {
                // Nothing more to do once the order is created
            }
        );
    }
}
