/*
 * Lists the packets a user can buy, loaded from the server in the background. onCreateView binds
 * an empty packets list to the adapter, starts FetchPacketsTask on the thread pool and shows the
 * loading layout. On a worker thread fetchPackets posts the user's session token and turns the
 * reply into JSON through readResponse. Back on the main thread, onPostExecute hands that reply to
 * handlePacketsResponse, which hides the loading layout, appends the packets to the same shared
 * list, shows either the list or the empty message and refreshes the adapter. An ad banner loads
 * only when settings.ads equals 1.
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

import app.ui.AvailablePacketAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.navigation.Navigation;

import androidx.navigation.NavController;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import gr.zallatro.thebrick.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import app.packets.PacketListener;

import app.model.api.AppSettings;
import app.model.api.Packet;
import app.model.api.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import views.ViewFinder;

public class AvailablePacketsFragment extends Fragment {
    public NavController navController;
    public AppSettings settings;
    public UserProfile user;
    /**
     * The adapter holds this same list instance, so packets appended in handlePacketsResponse show
     * up once notifyDataSetChanged is called.
     */
    public ArrayList<Packet> packets;
    public AvailablePacketAdapter adapter;
    public RecyclerView packetsList;
    public RelativeLayout loadingLayout;
    public TextView emptyView;
    public PacketListener listener;

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_available_packets, container, false);

        // Make sure the layout contains every view this screen relies on.
        int[] requiredViews = {
                R.id.available_packets,
                R.id.available_packets_loading_layout,
                R.id.available_packets_loading_progressbar,
                R.id.available_packets_recycler,
                R.id.no_available_packets,
                R.id.purchase_packet_ad
        };
        for (int id : requiredViews) {
            if (ViewFinder.find(id, root) == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(root.getResources().getResourceName(id)));
            }
        }

        // Must be created before the adapter, because the adapter receives this exact list object.
        packets = new ArrayList<>();
        loadingLayout = root.findViewById(R.id.available_packets_loading_layout);

        settings = getArguments().getParcelable("settings");
        user = getArguments().getParcelable("user");
        // The listener is handed this fragment and is passed to the adapter for the packet rows.
        listener = new PacketListener(this);

        emptyView = root.findViewById(R.id.no_available_packets);
        packetsList = root.findViewById(R.id.available_packets_recycler);
        // Lays the rows out as one vertical scrolling list.
        packetsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new AvailablePacketAdapter(requireContext(), packets, settings, listener);
        packetsList.setAdapter(adapter);

        // Starting the task before showing the loading layout is harmless, because onPostExecute
        // runs on the main thread only after this method returns, so the later GONE always comes
        // after this VISIBLE.
        new FetchPacketsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        loadingLayout.setVisibility(View.VISIBLE);

        // Display ad banner.
        AdView adView = root.findViewById(R.id.purchase_packet_ad);
        // Only the exact value 1 turns the banner on; any other value hides the ad view.
        boolean displayAd = settings.ads == 1;

        if (displayAd) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        return root;
    }


    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Prepare packets retrieved from the server for display.
     * @param self Fragment
     * @param response Response retrieved from the server
     * @throws JSONException
     */
    public static void handlePacketsResponse(AvailablePacketsFragment self, JSONObject response)
            throws JSONException {
        // The loading layout is hidden first, whatever the reply turns out to be, including a null
        // one.
        self.loadingLayout.setVisibility(View.GONE);

        // A null response, which is what the fetch returns on any network or parse failure, gives
        // an empty result, matches neither "success" nor "failed", and ends in the generic error
        // toast.
        String result = response != null ? response.getString("result") : "";

        if (response != null && response.has("result") && result.equals("success")) {
            // The packets field is read in its string form and parsed again as a JSON array.
            JSONArray retrievedPackets = new JSONArray(response.getString("available_packets"));

            for (int i = 0; i < retrievedPackets.length(); i++) {
                // Each array element is expected to be a JSON object, which Packet.fromJson turns
                // into a model.
                Packet packet = Packet.fromJson((JSONObject) retrievedPackets.get(i));
                self.packets.add(packet);
            }
        } else if (result.equals("failed")) {
            // On "failed" the reply must also carry a message, which is shown to the user as it
            // is.
            String message = response.getString("message");
            Toast.makeText(self.requireContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(self.requireContext(), R.string.unknown_error_not, Toast.LENGTH_SHORT)
                    .show();
        }

        // If list is empty display a message.
        if (self.packets.size() == 0) {
            // With no packets the list is hidden and the empty message stays visible; otherwise
            // the empty message is hidden and the list stays.
            self.packetsList.setVisibility(View.GONE);
        } else {
            self.emptyView.setVisibility(View.GONE);
        }

        // The adapter is told only after every packet has been appended, so the list redraws once.
        self.adapter.notifyDataSetChanged();
    }


    /**
     * Send a request to the server
     * @param self Fragment
     * @return Response
     * @throws IOException
     */
    public static JSONObject fetchPackets(AvailablePacketsFragment self) throws IOException {
        // The endpoint is built from the domain string resource plus a fixed path.
        URL url = new URL(self.getResources().getString(R.string.domain) +
                "/mobile/packets/available-packets.php");
        // Turns off HTTP keep-alive for the whole process through a system property, not just for
        // this connection.
        System.setProperty("http.keepAlive", "false");
        JSONObject response = null;
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

        try {
            // The session token is sent as a form body of the shape token=value.
            String urlParams = "token=" + self.user.sessionToken;
            connection.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            // The connect and read steps each give up after 10 seconds, and a timeout lands in the
            // catch below.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            // writeBytes writes one byte per char, so the string length equals the number of bytes
            // sent.
            connection.setRequestProperty("Content-Length", Integer.toString(urlParams.length()));
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParams);
            wr.flush();
            wr.close();

            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // readResponse returns null when the body is not valid JSON.
            response = self.readResponse(br);
        } catch (Exception ex) {
            // Every failure after the connection opens is swallowed here and response stays null,
            // so only new URL and openConnection can throw IOException out of this method.
            ex.printStackTrace();
        } finally {
            if (connection != null) {
                // Disconnects whether or not the request succeeded.
                connection.disconnect();
            }
        }

        return response;
    }


    /**
     * As an inner class the task keeps a reference to its fragment, which onPostExecute uses to
     * reach the views.
     */
    @SuppressLint("StaticFieldLeak")
    public final class FetchPacketsTask extends AsyncTask<String, Void, Boolean> {
        public JSONObject response;

        /**
         * Retrieve packets from the server
         * @param arg Array of input arguments.
         * @return Always true
         */
        @Override
        public final Boolean doInBackground(final String... arg) {
            try {
                // Runs on a thread-pool thread, so the network call does not block the main
                // thread.
                response = fetchPackets(AvailablePacketsFragment.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The returned value is ignored; onPostExecute works only from the stored response.
            return true;
        }

        /**
         * Handle response.
         * @param result Task result
         */
        @Override
        public final void onPostExecute(final Boolean result) {
            // If the fragment was detached while the request was running, the reply is dropped,
            // because requireContext and the views would no longer be usable.
            if (!isAdded()) return;
            try {
                // A JSONException, for example a missing "result" key, is only logged, which
                // leaves the loading layout already hidden.
                AvailablePacketsFragment.handlePacketsResponse(AvailablePacketsFragment.this, response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Convert response to JSON object.
     * @param br BufferedReader
     * @return JSONObject
     * @throws IOException
     */
    public final JSONObject readResponse(BufferedReader br) throws IOException {
        String currentLine;
        StringBuilder response = new StringBuilder();
        // Lines are joined without their line breaks, which JSON parsing does not need.
        while ((currentLine = br.readLine()) != null) {
            response.append(currentLine);
        }
        JSONObject responseJson = null;

        try {
            // A malformed body is logged and gives null instead of an exception.
            responseJson = new JSONObject(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Closing the reader also closes the connection's input stream.
        br.close();

        return responseJson;
    }
}
