/*
 * Forwards each observed LiveData value to one view callback, casting both the stored source and
 * the value to the types that callback takes. kind 0 sends a String to the conversion rate info
 * view, 1 a CurrencyConversionType to the currency conversion view, 2 ShippingMethods to the
 * shipping view, and any other number a Boolean to the home fragment.
 */
package app.ui.observers;

import androidx.lifecycle.Observer;

import com.paypal.pyplcheckout.conversionrate.view.customviews.PayPalConversionRateInfoView;
import com.paypal.pyplcheckout.home.view.customviews.PayPalCurrencyConversionView;
import com.paypal.pyplcheckout.home.view.customviews.ShippingView;
import com.paypal.pyplcheckout.home.view.fragments.HomeFragment;
import com.paypal.pyplcheckout.navigation.interfaces.Identifiable;
import com.paypal.pyplcheckout.pojo.ShippingMethods;
import com.paypal.pyplcheckout.utils.CurrencyConversionType;

public final class ViewEventObserver implements Observer {
    // Selects which view callback the observed value is forwarded to.
    public final int kind;
    public final Identifiable source;

    public ViewEventObserver(Identifiable source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void onChanged(Object object) {
        // A source or value of the wrong type for its kind throws ClassCastException.
        switch (this.kind) {
            default: {
                HomeFragment.f((HomeFragment)this.source, (Boolean)object);
                return;
            }
            case 1: {
                PayPalCurrencyConversionView.a((PayPalCurrencyConversionView)this.source, (CurrencyConversionType)object);
                return;
            }
            case 0: {
                PayPalConversionRateInfoView.b((PayPalConversionRateInfoView)this.source, (String)object);
                return;
            }
            // Case 2 has no body and leaves the switch, reaching the shipping call below.
            case 2: 
        }
        ShippingView.G((ShippingView)this.source, (ShippingMethods)object);
    }
}
