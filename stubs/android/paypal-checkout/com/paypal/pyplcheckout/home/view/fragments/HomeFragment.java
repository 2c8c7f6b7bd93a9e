package com.paypal.pyplcheckout.home.view.fragments;

import androidx.fragment.app.Fragment;
import com.paypal.pyplcheckout.addcard.AddCardViewModel;
import com.paypal.pyplcheckout.navigation.interfaces.Identifiable;

/** Stand-in for the PayPal Native Checkout SDK (billing; its 3-D Secure dependency is not served): the checkout's home screen; each observer callback keeps the value it is handed. */
public class HomeFragment extends Fragment implements Identifiable {
    public Object shown;

    public static void f(HomeFragment fragment, Boolean value) {
        fragment.shown = value;
    }

    public static void j(HomeFragment fragment, AddCardViewModel.AddCardAlertUiModel alert) {
        fragment.shown = alert;
    }
}
