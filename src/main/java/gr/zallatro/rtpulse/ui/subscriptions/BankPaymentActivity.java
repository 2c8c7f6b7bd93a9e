/*
 * Runs a card or bank payment inside a WebView and sends the outcome back to the caller as the
 * activity result. The page loaded is either the bankUrl extra, when no packet is given, saveCards
 * is on and bankUrl is set, or the app's own payment page for the packet, built with the stored
 * preference token. The page reports back by calling finish on a JavaScript object named payment.
 * That call is accepted only while the current page, taken from onPageStarted, has the same origin
 * as the app domain or, in bank-URL mode, as bankUrl. An accepted call packs status, order id and
 * result, plus a status label on failure, into the result intent and closes the activity.
 */
package gr.zallatro.rtpulse.ui.subscriptions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import gr.zallatro.thebrick.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import app.model.api.AppSettings;
import app.model.api.Packet;

import prefs.PreferencesReader;

import views.ViewFinder;

public class BankPaymentActivity extends AppCompatActivity {
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and then set as the content view; the root must be a
        // ConstraintLayout or the cast below fails.
        View view = getLayoutInflater().inflate(R.layout.activity_bank_payment, null, false);

        if (ViewFinder.find(R.id.payment_bank_webview, view) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.payment_bank_webview)));
        }

        ConstraintLayout root = (ConstraintLayout) view;
        setContentView(root);

        // Retrieve call arguments.
        Bundle arguments = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras is used here without a null
        // check.
        Packet packet = arguments.getParcelable("packet");
        AppSettings settings = arguments.getParcelable("settings");
        String bankUrl = arguments.getString("bankUrl");

        final WebView bankWebView = root.findViewById(R.id.payment_bank_webview);
        final String domain = getResources().getString(R.string.domain);
        // Repeats the condition the URL choice below uses for the bank branch, computed once here
        // so the JavaScript bridge can apply the same rule.
        final boolean loadsBankUrl = packet == null && settings != null && settings.saveCards
                && bankUrl != null;
        // An AtomicReference because onPageStarted runs on the UI thread while JavaScript
        // interface methods are called on a WebView background thread.
        final AtomicReference<String> pageUrl = new AtomicReference<>();
        bankWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records every page that starts loading, so the origin check always sees the
                // latest navigation, redirects included.
                pageUrl.set(url);
                super.onPageStarted(view, url, favicon);
            }
        });
        WebSettings webSettings = bankWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        // The object is exposed to the page's scripts under the name given as the second argument.
        bankWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void finish(boolean status, int orderId, String statusLabel, String result) {
                String current = pageUrl.get();
                // A call is ignored unless the current page's origin equals the app domain's, or,
                // only in bank-URL mode, the bank URL's; a page on any other host can call finish
                // without effect.
                if (!isSameOrigin(current, domain)
                        && !(loadsBankUrl && isSameOrigin(current, bankUrl))) {
                    return;
                }
                // A success result carries no status label; a failure adds it under the key
                // "statuslabel".
                if (status) {
                    setResult(true, orderId, result);
                } else {
                    setResult(false, orderId, statusLabel, result);
                }
            }
        }, "payment");

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = getSharedPreferences(
                getResources().getString(R.string.prefs),
                0);
        PreferencesReader preferencesReader =
                new PreferencesReader(sharedPreferences, this);
        String prefsName = getResources().getString(R.string.prefs);
        // The token is read under a key equal to the preferences file name, with an empty string
        // as the default.
        String preferenceToken = preferencesReader.getString(prefsName, "");

        String url = null;

        try {
            if (packet == null && settings != null && settings.saveCards && bankUrl != null) {
                url = bankUrl;
            } else if (packet != null) {
                // The token is URL-encoded only for the packet page, where it goes into the query
                // string.
                preferenceToken = URLEncoder.encode(preferenceToken, "UTF-8");
                url = getResources().getString(R.string.domain) +
                        "/subscriptions/payment?token=" + preferenceToken +
                        "&packetId=" + packet.id;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // UTF-8 is always supported by Java, so this branch is not expected to run; if it
            // does, the activity closes.
            finish();
        }

        bankWebView.loadUrl(url);
    }


    /**
     * Check whether two URLs share scheme, host and port.
     * @param url URL to check
     * @param base Reference URL
     * @return True if both URLs have the same origin
     */
    private static boolean isSameOrigin(String url, String base) {
        // A missing URL on either side never counts as the same origin.
        if (url == null || base == null) {
            return false;
        }
        Uri a = Uri.parse(url);
        Uri b = Uri.parse(base);
        // Scheme and host are compared case-insensitively, and getPort returns -1 when no port is
        // written, so a URL with an explicit default port does not match one that leaves it out.
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }


    /**
     * Initialize and send the result to activity result.
     * @param status Request status
     * @param orderId Order id
     * @param result Result returned by the payment page
     */
    private void setResult(boolean status, int orderId, String result) {
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("status", status);
        bundle.putInt("orderId", orderId);
        bundle.putString("result", result);
        returnIntent.putExtras(bundle);
        // Calls the framework's setResult(int, Intent), not this overload; RESULT_OK is sent for
        // failures too, and the outcome is carried in the "status" extra.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }


    /**
     * Initialize and send the result to activity result with statuslabel
     * @param status Request status
     * @param orderId Order id
     * @param statusLabel Request status label
     * @param result Result returned by the payment page
     */
    private void setResult(boolean status, int orderId, String statusLabel, String result) {
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("status", status);
        bundle.putInt("orderId", orderId);
        bundle.putString("statuslabel", statusLabel);
        bundle.putString("result", result);
        returnIntent.putExtras(bundle);
        // Ends the activity right after setting the result, so the caller's result callback
        // receives it at once.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
