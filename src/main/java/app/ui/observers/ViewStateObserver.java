/*
 * Forwards each observed LiveData value to a view callback chosen by kind, casting the stored
 * source and the value to that callback's types. kind 0 sends a String to the conversion rate info
 * view, 1, 2 and 3 send a Boolean to the add-card, currency conversion and shipping views in turn,
 * and any other number sends an add-card alert model to the home fragment.
 */
package app.ui.observers;

import androidx.lifecycle.Observer;

import com.paypal.pyplcheckout.addcard.AddCardViewModel;
import com.paypal.pyplcheckout.conversionrate.view.customviews.PayPalConversionRateInfoView;
import com.paypal.pyplcheckout.home.view.customviews.AddCardView;
import com.paypal.pyplcheckout.home.view.customviews.PayPalCurrencyConversionView;
import com.paypal.pyplcheckout.home.view.customviews.ShippingView;
import com.paypal.pyplcheckout.home.view.fragments.HomeFragment;
import com.paypal.pyplcheckout.navigation.interfaces.Identifiable;

public final class ViewStateObserver implements Observer {
    // Selects which view callback the observed value is forwarded to.
    public final int kind;
    public final Identifiable source;

    public ViewStateObserver(Identifiable source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void onChanged(Object object) {
        // A source or value of the wrong type for its kind throws ClassCastException.
        switch (this.kind) {
            default: {
                HomeFragment.j((HomeFragment)this.source, (AddCardViewModel.AddCardAlertUiModel)object);
                return;
            }
            case 3: {
                ShippingView.A((ShippingView)this.source, (Boolean)object);
                return;
            }
            case 2: {
                PayPalCurrencyConversionView.f((PayPalCurrencyConversionView)this.source, (Boolean)object);
                return;
            }
            case 1: {
                AddCardView.b((AddCardView)this.source, (Boolean)object);
                return;
            }
            // Case 0 has no body and leaves the switch, reaching the conversion rate call below.
            case 0: 
        }
        PayPalConversionRateInfoView.f((PayPalConversionRateInfoView)this.source, (String)object);
    }
}
