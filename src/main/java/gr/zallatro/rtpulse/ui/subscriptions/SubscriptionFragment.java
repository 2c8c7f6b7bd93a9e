/*
 * Shows one purchased packet and lets the member cancel it. onCreateView reads the user, settings
 * and packet from the arguments and fills the layout by reusing PacketAdapter's row binding for a
 * single item. It then hands the cancel switch to a SubscriptionSwitchListener that receives this
 * fragment, and onViewCreated fetches the NavController. SubscriptionTask posts the cancellation
 * with the session token and packet id, then hides the loading layout. A "success" result opens a
 * dialog that cannot be dismissed, whose OK goes to CancelSubscriptionListener; any other outcome
 * turns the switch back off and shows a toast.
 */
package gr.zallatro.rtpulse.ui.subscriptions;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import org.json.JSONObject;

import java.util.Collections;

import app.media.AppUtils;
import app.model.api.AppSettings;
import app.model.api.PurchasedPacket;
import app.model.api.UserProfile;
import app.payment.ui.CancelSubscriptionListener;
import app.payment.ui.SubscriptionSwitchListener;
import app.ui.PacketAdapter;
import gr.zallatro.thebrick.R;

/** One of the member's purchased packets; its switch cancels it (SubscriptionSwitchListener). */
public class SubscriptionFragment extends Fragment {
    /**
     * Assigned in onViewCreated, so it is still null while onCreateView runs.
     */
    public NavController navController;
    public UserProfile user;
    public AppSettings settings;
    public PurchasedPacket packet;
    public RelativeLayout loadingLayout;
    public CompoundButton cancelSwitch;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_subscription, container, false);
        // getArguments() is used without a null check, so the fragment must be opened with a
        // bundle holding "user", "settings" and "packet", or this line throws.
        user = getArguments().getParcelable("user");
        settings = getArguments().getParcelable("settings");
        packet = getArguments().getParcelable("packet");
        // Shown as its row in the subscriptions list shows it.
        new PacketAdapter(requireContext(), Collections.singletonList(packet))
                .onBindViewHolder(new PacketAdapter.PacketViewHolder(root), 0);
        loadingLayout = root.findViewById(R.id.subscription_loading_layout);
        cancelSwitch = root.findViewById(R.id.subscription_cancel_switch);
        cancelSwitch.setOnCheckedChangeListener(new SubscriptionSwitchListener(this));
        return root;
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
    }

    /** Mode 1 cancels the subscription on the server; once cancelled, the dialog's OK goes back. */
    @SuppressLint("StaticFieldLeak")
    public final class SubscriptionTask extends AsyncTask<String, Void, JSONObject> {
        public final int mode;

        public SubscriptionTask(int mode) {
            this.mode = mode;
        }

        @Override
        public JSONObject doInBackground(String... args) {
            // Runs off the main thread and form-encodes the body by hand, token first and then
            // packet id; for example, packet 42 gives "token=…&packet_id=42".
            return AppUtils.post(getString(R.string.domain) + "/mobile/packets/cancel-packet.php",
                    "token=" + user.sessionToken + "&packet_id=" + packet.id);
        }

        @Override
        public void onPostExecute(JSONObject response) {
            // Hidden before either branch, so the spinner clears on success and on failure alike.
            loadingLayout.setVisibility(View.GONE);
            if (response != null && "success".equals(response.optString("result"))) {
                // setCancelable(false) leaves OK, handled by CancelSubscriptionListener, as the
                // only way out of the dialog.
                new AlertDialog.Builder(requireContext()).setMessage(R.string.subscription_cancelled).setCancelable(false)
                        .setPositiveButton(R.string.ok_button, new CancelSubscriptionListener(SubscriptionFragment.this)).show();
            } else {
                // Unchecking restores the switch after a failed cancel; the checked-change
                // listener is still attached, so SubscriptionSwitchListener is called again, this
                // time with false.
                cancelSwitch.setChecked(false);
                // The server's "message" is shown when present; a null response, or one without
                // it, falls back to the generic error string.
                Toast.makeText(requireContext(), response != null && response.has("message") ? response.optString("message")
                        : getString(R.string.unknown_error_not), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
