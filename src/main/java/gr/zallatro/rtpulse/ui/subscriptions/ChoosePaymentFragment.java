/*
 * Shows the summary of the chosen packet and offers PayPal and bank payment, each button only when
 * the settings enable it. The constructor registers paymentLauncher with a PaymentResultCallback
 * that holds this fragment. When PayPal is enabled, onCreateView configures the PayPal SDK and
 * registers approve, cancel and error listeners that each receive this fragment. The bank button
 * goes through ActionClickListener with the same fragment. navigateToSuccess and showDialog are
 * public entry points that rely on user, packet, navController and progressLayout already being
 * set by onCreateView and onViewCreated.
 */
package gr.zallatro.rtpulse.ui.subscriptions;

import actions.ActionClickListener;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import androidx.navigation.Navigation;

import androidx.navigation.NavController;

import com.paypal.checkout.PayPalCheckout;
import com.paypal.checkout.config.CheckoutConfig;
import com.paypal.checkout.config.Environment;
import com.paypal.checkout.createorder.CurrencyCode;
import com.paypal.checkout.createorder.UserAction;

import androidx.activity.result.contract.ActivityResultContracts;

import gr.zallatro.thebrick.R;

import java.util.Currency;

import app.model.api.AppSettings;
import app.model.api.Packet;
import app.model.api.Payment;
import app.model.api.UserProfile;

import app.payment.ui.ApproveListener;
import app.payment.ui.CancelDialogListener;
import app.payment.ui.CancelListener;
import app.payment.ui.CheckoutClickListener;
import app.payment.ui.ErrorListener;
import app.payment.ui.PaymentResultCallback;

import views.ViewFinder;

public class ChoosePaymentFragment extends Fragment {
    public NavController navController;
    /**
     * Launches the payment activity for a result; its outcome goes to the PaymentResultCallback
     * created in the constructor.
     */
    public ActivityResultLauncher<Intent> paymentLauncher;
    public RelativeLayout progressLayout;
    public AppSettings settings;
    public Packet packet;
    public UserProfile user;

    public ChoosePaymentFragment() {
        // registerForActivityResult must be called before the fragment reaches the CREATED state,
        // which is why it runs in the constructor and not in onCreateView.
        paymentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new PaymentResultCallback(this));
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflated unattached; the fragment manager adds the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_choose_payment, container, false);

        // Make sure the layout contains every view this screen relies on.
        int[] requiredViews = {
                R.id.choose_payment_bank,
                R.id.choose_payment_packet_credits,
                R.id.choose_payment_packet_credits_label,
                R.id.choose_payment_packet_duration,
                R.id.choose_payment_packet_duration_label,
                R.id.choose_payment_packet_name,
                R.id.choose_payment_paypal,
                R.id.choose_payment_progressbar,
                R.id.choose_payment_progressbar_layout,
                R.id.choose_poayment_packet_price,
                R.id.relativeLayout
        };
        // Throws on the first layout view that is missing, naming its resource.
        for (int id : requiredViews) {
            if (ViewFinder.find(id, view) == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(view.getResources().getResourceName(id)));
            }
        }

        // The layout root must be a ConstraintLayout or this cast throws.
        ConstraintLayout root = (ConstraintLayout) view;

        // The arguments must hold settings, user and packet, because settings and packet are used
        // below without null checks.
        settings = getArguments().getParcelable("settings");
        user = getArguments().getParcelable("user");
        packet = getArguments().getParcelable("packet");

        TextView packetName = root.findViewById(R.id.choose_payment_packet_name);
        TextView packetCredits = root.findViewById(R.id.choose_payment_packet_credits);
        TextView packetDuration = root.findViewById(R.id.choose_payment_packet_duration);

        packetName.setText(packet.name);

        // A credit count of -1 shows the unlimited string; every other value is shown as a number.
        packetCredits.setText(packet.credits == -1 ? getResources().getString(R.string.unlimited) :
                String.valueOf(packet.credits));

        packetDuration.setText(packet.duration + " " + packet.durationUnit);

        // Set currency symbol.
        String currencySymbol = Currency.getInstance(settings.currency).getSymbol();

        // Set packet price and currency symbol.
        TextView totalPrice = root.findViewById(R.id.choose_poayment_packet_price);
        // Two decimals in the default locale, followed by the symbol with no space, so 20 becomes
        // "20.00" plus the symbol.
        totalPrice.setText(String.format("%.2f", packet.price) + currencySymbol);

        // Buttons.
        TextView paypalBtn = root.findViewById(R.id.choose_payment_paypal);
        TextView bankAccountBtn = root.findViewById(R.id.choose_payment_bank);
        progressLayout = root.findViewById(R.id.choose_payment_progressbar_layout);

        // Enable payment through PayPal.
        boolean paypalEnabled = settings.paypalEnabled && settings.paypal != null &&
                settings.paypal.enabled;

        // PayPal needs three things: the global paypalEnabled flag, a non-null paypal block and
        // that block's own enabled flag.
        if (paypalEnabled) {
            // Configure PayPal SDK.
            Environment paypalEnv = settings.paypal.sandbox ?
                    Environment.SANDBOX : Environment.LIVE;
            // The sandbox flag picks the PayPal environment, while the checkout currency is fixed
            // to EUR whatever settings.currency says.
            CheckoutConfig config = new CheckoutConfig(
                    requireActivity().getApplication(),
                    settings.paypal.clientId, paypalEnv, CurrencyCode.EUR, UserAction.PAY_NOW);
            // The SDK is configured before the callbacks are registered and before the button can
            // start a checkout.
            PayPalCheckout.setConfig(config);
            // Each listener receives this fragment, so it can call navigateToSuccess or showDialog
            // later.
            PayPalCheckout.registerCallbacks(new ApproveListener(this),
                    new CancelListener(this),
                    new ErrorListener(this));

            // On PayPal button click.
            paypalBtn.setOnClickListener(new CheckoutClickListener(this));
        } else {
            // The button is removed from the layout when PayPal is off, so it takes up no space.
            paypalBtn.setVisibility(View.GONE);
        }

        // Enable payment through bank account.
        boolean bankEnabled = settings.bankEnabled;

        // The bank button passes the action code 2 together with this fragment to
        // ActionClickListener.
        if (bankEnabled) {
            // On bank account button click.
            bankAccountBtn.setOnClickListener(new ActionClickListener(2, ChoosePaymentFragment.this));
        } else {
            bankAccountBtn.setVisibility(View.GONE);
        }

        return root;
    }


    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set only here, so navigateToSuccess must not run before the view has been created.
        navController = Navigation.findNavController(view);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Navigate to SuccessPaymentFragment.
     * @param payKey Paypal key
     * @param paymentStatus Paypal payment status
     */
    public final void navigateToSuccess(String payKey, String paymentStatus) {
        // Construct a new Payment object.
        Payment payment = new Payment();
        // Builds the payment record from the user and packet read in onCreateView, plus the key
        // and status the caller supplies.
        payment.userId = user.id;
        payment.packetId = packet.id;
        payment.status = paymentStatus;
        payment.payKey = payKey;

        // The success screen receives the same user, settings and packet, plus the new payment.
        Bundle nextPageBundle = new Bundle();
        nextPageBundle.putParcelable("user", user);
        nextPageBundle.putParcelable("settings", settings);
        nextPageBundle.putParcelable("packet", packet);
        nextPageBundle.putParcelable("payment", payment);
        // Uses the navController set in onViewCreated and the action that leads to the success
        // fragment, with no navigation options.
        this.navController.navigate(R.id.action_nav_chosse_payment_to_successPaymentFragment,
                nextPageBundle, null);
    }


    /**
     * Hide progress bar and display a message.
     * @param title Dialog title
     * @param message Dialog message
     */
    public final void showDialog(String title, String message) {
        // Hides the progress layout created in onCreateView before the dialog appears, so it does
        // not stay on screen behind the message.
        progressLayout.setVisibility(View.GONE);

        final AlertDialog dialog = new AlertDialog.Builder(requireContext()).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The positive button's listener is given the dialog it belongs to.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new CancelDialogListener(dialog));
        dialog.show();
    }
}
