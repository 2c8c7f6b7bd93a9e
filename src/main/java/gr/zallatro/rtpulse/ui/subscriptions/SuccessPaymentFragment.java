/*
 * Confirms a completed payment and reports it to the server. onCreateView reads user, settings,
 * packet and payment from the arguments. It puts the packet's name into the success message and
 * the payment's status and key beneath it, then starts ReportTask straight away. The task posts
 * the token, packet id, status and key, and only a failure is surfaced, as a toast; a success
 * changes nothing on screen.
 */
package gr.zallatro.rtpulse.ui.subscriptions;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import app.media.AppUtils;
import app.model.api.AppSettings;
import app.model.api.Packet;
import app.model.api.Payment;
import app.model.api.UserProfile;
import gr.zallatro.thebrick.R;

/**
 * The paid packet, with the payment's status (paypal or bank) and key, which it reports to the
 * server so the packet becomes the member's subscription.
 */
public class SuccessPaymentFragment extends Fragment {
    public UserProfile user;
    public AppSettings settings;
    public Packet packet;
    public Payment payment;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_success_payment, container, false);
        user = getArguments().getParcelable("user");
        settings = getArguments().getParcelable("settings");
        packet = getArguments().getParcelable("packet");
        // All four arguments are required: packet.name and the payment's fields are read just
        // below, so a missing one throws.
        payment = getArguments().getParcelable("payment");
        ((TextView) root.findViewById(R.id.success_payment_message)).setText(getString(R.string.payment_success, packet.name));
        ((TextView) root.findViewById(R.id.success_payment_details)).setText(payment.status + ": " + payment.payKey);
        // Started from onCreateView, so every creation of this view sends the report again.
        new ReportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return root;
    }

    @SuppressLint("StaticFieldLeak")
    public final class ReportTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        public JSONObject doInBackground(Void... args) {
            // The key passes through Uri.encode, so characters such as & or = inside it cannot
            // split the form fields.
            return AppUtils.post(getString(R.string.domain) + "/mobile/packets/payment.php",
                    "token=" + user.sessionToken + "&packet_id=" + payment.packetId + "&status=" + payment.status
                            + "&pay_key=" + Uri.encode(payment.payKey));
        }

        @Override
        public void onPostExecute(JSONObject response) {
            // A null response, or any result other than "success", counts as failure.
            if (response == null || !"success".equals(response.optString("result"))) {
                Toast.makeText(requireContext(), response != null && response.has("message") ? response.optString("message")
                        : getString(R.string.unknown_error_not), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
