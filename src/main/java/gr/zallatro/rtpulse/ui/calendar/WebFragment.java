/*
 * Builds a WebView in code with JavaScript on and loads the meeting link from the "class"
 * argument's details. requireArguments throws when the fragment was opened without arguments.
 */
package gr.zallatro.rtpulse.ui.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.model.api.Reservation;

/** Shows the online class's meeting page from the class's details link. */
public class WebFragment extends Fragment {
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Reservation classInfo = requireArguments().getParcelable("class");
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(classInfo.details.url);
        return webView;
    }
}
