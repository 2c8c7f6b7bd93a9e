/*
 * Lists the member's purchased packets. onCreateView reads user and settings from the arguments
 * and attaches an empty PacketAdapter and a SubscriptionTouchListener to the recycler. It then
 * shows the loading layout and starts LoadTask on the thread pool, and onViewCreated fetches the
 * NavController. LoadTask posts the session token, then on the main thread rebuilds the adapter's
 * list from the "packets" array; on failure it toasts the server's message or a generic error.
 * Whatever the outcome, the empty view and the list swap visibility depending on whether any
 * packet was loaded.
 */
package gr.zallatro.rtpulse.ui.subscriptions;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.paypal.pyplcheckout.home.view.customviews.SubscriptionsSelectionListener;

import java.util.ArrayList;


import org.json.JSONArray;
import org.json.JSONObject;

import app.media.AppUtils;
import app.model.api.AppSettings;
import app.model.api.PurchasedPacket;
import app.model.api.UserProfile;
import app.ui.PacketAdapter;
import gesture.SubscriptionTouchListener;
import gr.zallatro.thebrick.R;

/** The member's purchased packets; a tap opens one (SubscriptionTouchListener). */
public class SubscriptionsFragment extends Fragment {
    /**
     * Assigned in onViewCreated, after LoadTask has already been started, so it is null until
     * then.
     */
    public NavController navController;
    public UserProfile user;
    public AppSettings settings;
    public PacketAdapter packetsAdapter;
    public RecyclerView packetsList;
    public TextView emptyView;
    public RelativeLayout loadingLayout;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_subscriptions, container, false);
        user = getArguments().getParcelable("user");
        settings = getArguments().getParcelable("settings");
        emptyView = root.findViewById(R.id.no_subscriptions);
        loadingLayout = root.findViewById(R.id.subscriptions_loading_layout);
        packetsList = root.findViewById(R.id.subscriptions_recycler);
        packetsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Starts empty; LoadTask later fills this same list through packetsAdapter.packets instead
        // of replacing the adapter.
        packetsAdapter = new PacketAdapter(requireContext(), new ArrayList<>());
        packetsList.setAdapter(packetsAdapter);
        packetsList.addOnItemTouchListener(new SubscriptionTouchListener(requireContext(), new SubscriptionsSelectionListener(this)));
        loadingLayout.setVisibility(View.VISIBLE);
        // executeOnExecutor runs the task on the shared pool rather than the serial default, so it
        // does not queue behind other AsyncTasks.
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return root;
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
    }

    @SuppressLint("StaticFieldLeak")
    public final class LoadTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        public JSONObject doInBackground(Void... args) {
            return AppUtils.post(getString(R.string.domain) + "/mobile/packets/my-packets.php", "token=" + user.sessionToken);
        }

        /** Each packet into a PurchasedPacket as PacketAdapter reads it (credits, duration and its unit, dates). */
        @Override
        public void onPostExecute(JSONObject response) {
            loadingLayout.setVisibility(View.GONE);
            // Cleared first, so a failed or malformed response leaves an empty list rather than
            // the previous rows.
            packetsAdapter.packets.clear();
            try {
                if (response != null && "success".equals(response.optString("result"))) {
                    // getJSONArray throws if "packets" is missing or is not an array, and control
                    // lands in the catch below.
                    JSONArray packets = response.getJSONArray("packets");
                    // Packets are added in the server's order. A missing or wrongly typed field
                    // throws JSONException and stops the loop; the packets added before it stay
                    // listed, and the generic toast is shown.
                    for (int i = 0; i < packets.length(); i++) {
                        JSONObject packetJson = packets.getJSONObject(i);
                        PurchasedPacket packet = new PurchasedPacket();
                        packet.id = packetJson.getInt("id");
                        packet.name = packetJson.getString("name");
                        packet.credits = packetJson.getInt("credits");
                        packet.duration = packetJson.getString("duration");
                        packet.durationUnit = packetJson.getString("duration_type");
                        packet.purchaseDate = packetJson.getString("purchase_date");
                        packet.validFrom = packetJson.getString("from");
                        packet.expireDate = packetJson.getString("expire");
                        packetsAdapter.packets.add(packet);
                    }
                } else {
                    // The server's "message" is preferred; a null response, or one without that
                    // key, falls back to the generic error text.
                    Toast.makeText(requireContext(), response != null && response.has("message") ? response.getString("message")
                            : getString(R.string.unknown_error_not), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(requireContext(), R.string.unknown_error_not, Toast.LENGTH_SHORT).show();
            }
            // Decided after the try, so it holds for every branch. For example, a success with an
            // empty array shows the no-subscriptions view with no toast, and an error shows that
            // view along with a toast.
            boolean none = packetsAdapter.packets.isEmpty();
            emptyView.setVisibility(none ? View.VISIBLE : View.GONE);
            packetsList.setVisibility(none ? View.GONE : View.VISIBLE);
            // A full refresh, because the list was rebuilt from scratch rather than edited item by
            // item.
            packetsAdapter.notifyDataSetChanged();
        }
    }
}
