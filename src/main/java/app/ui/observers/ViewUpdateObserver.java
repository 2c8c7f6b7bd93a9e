/*
 * Forwards each observed LiveData value to a view callback chosen by kind, casting the stored
 * ViewGroup and the value. kind 0 sends a String to the conversion rate info view, 1 a Boolean to
 * the shipping view, and any other number a String to the transaction details view.
 */
package app.ui.observers;

import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.paypal.pyplcheckout.conversionrate.view.customviews.PayPalConversionRateInfoView;
import com.paypal.pyplcheckout.home.view.customviews.ShippingView;
import com.paypal.pyplcheckout.info.view.customviews.PYPLTransactionDetailsView;

public final class ViewUpdateObserver implements Observer {
    // Selects which view callback the observed value is forwarded to.
    public final int kind;
    public final ViewGroup view;

    public ViewUpdateObserver(ViewGroup view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.kind) {
            default: {
                PYPLTransactionDetailsView.a((PYPLTransactionDetailsView)this.view, (String)object);
                return;
            }
            case 1: {
                ShippingView.v((ShippingView)this.view, (Boolean)object);
                return;
            }
            // Case 0 has no body and leaves the switch, reaching the conversion rate call below.
            case 0: 
        }
        PayPalConversionRateInfoView.a((PayPalConversionRateInfoView)this.view, (String)object);
    }
}
