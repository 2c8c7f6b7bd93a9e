/*
 * Shows user counts and a search form, and turns a choice into a query for SearchResultsFragment.
 * onCreateView wires the form, seeds the packet list with a placeholder and starts LoadCountsTask.
 * That task's fetchSearchData posts the session token on a background thread, and showCounts then
 * fills the four counts and appends packets to the spinner. openSearchResults turns either a list
 * name or, when given null, the filled form fields into the query string that
 * SearchResultsFragment appends to its request. It then navigates there through navigator, which
 * is set only in onViewCreated.
 */
package gr.zallatro.rtpulse.ui.users;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.navigation.Navigation;
import app.listeners.InactiveUsersClickListener;
import app.listeners.SearchButtonClickListener;
import app.media.AppUtils;
import app.model.api.AppSettings;
import app.model.api.Packet;
import app.model.api.UserProfile;
import androidx.navigation.NavController;
import views.ViewFinder;

import com.paypal.android.platform.authsdk.splitlogin.ui.BirthdayUsersClickListener;
import com.paypal.android.platform.authsdk.splitlogin.ui.AllUsersClickListener;
import com.paypal.android.platform.authsdk.splitlogin.ui.ActiveUsersClickListener;

import gr.zallatro.thebrick.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUsersFragment extends Fragment {

    public TextView birthdayValue;
    public TextView allUsersValue;
    public TextView activeUsersValue;
    public TextView inactiveUsersValue;
    public EditText codeSearch;
    public EditText nameSearch;
    public EditText lastNameSearch;
    public EditText emailSearch;
    public EditText phoneSearch;
    public Spinner packetSpinner;
    public Button searchButton;
    public RelativeLayout loadingLayout;

    public UserProfile user;
    public AppSettings settings;
    public AppUtils networkChecker;
    /**
     * Backs the spinner's ArrayAdapter. Index 0 is always the placeholder with id 0, and
     * showCounts appends after it.
     */
    public ArrayList<Packet> packets;
    public static final int NO_FLAG = 0;
    public NavController navigator;

    /**
     * Works as in SearchResultsFragment: lines are joined without separators, and an empty or
     * invalid body yields null after the error is printed.
     */
    public final JSONObject parseResponse(BufferedReader reader) throws IOException {
        StringBuilder responseStringBuilder = new StringBuilder();

        String stringLine;

        while ((stringLine = reader.readLine()) != null) {
            responseStringBuilder.append(stringLine);
        }

        JSONObject responseJson = null;

        try {
            responseJson = new JSONObject(responseStringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        reader.close();

        return responseJson;
    }

    /**
     * Runs on LoadCountsTask's background thread and returns null without a request when
     * networkChecker reports no network. showCounts then sets zero counts and shows no second
     * toast, because its message toast needs a non-null result.
     */
    public static JSONObject fetchSearchData(SearchUsersFragment activity) throws IOException {
        JSONObject result = null;
        if (!activity.networkChecker.isNetworkAvailable()) {
            // Runs on a background thread, so the toast is shown on the UI thread
            activity.requireActivity().runOnUiThread(() ->
                    Toast.makeText(activity.getContext(), activity.getString(R.string.no_network), Toast.LENGTH_LONG).show());
        } else {
            // Only building the URL and opening the connection sit outside the try, so only they
            // throw the declared IOException up to LoadCountsTask, which prints it.
            URL url = new URL(activity.getResources().getString(R.string.domain) + "/mobile/users/get-search-data.php");
            // A process-wide system property, set again before each request.
            System.setProperty("http.keepAlive", "false");

            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();

            try {
                String params, header;

                header = "Bearer RTToken";

                // Only the token is sent; unlike the search request, no query suffix follows.
                params = "token=" + activity.user.sessionToken;

                httpsURLConnection.setRequestProperty("Authorization", header);
                httpsURLConnection.setReadTimeout(10000);
                httpsURLConnection.setConnectTimeout(10000);
                httpsURLConnection.setRequestMethod("POST");
                // writeBytes sends one byte per char, so this length matches the body.
                httpsURLConnection.setRequestProperty("Content-Length", Integer.toString(params.length()));
                httpsURLConnection.setInstanceFollowRedirects(false);
                httpsURLConnection.setUseCaches(false);
                httpsURLConnection.setDoOutput(true);

                //Send request
                DataOutputStream wr = new DataOutputStream(httpsURLConnection.getOutputStream());

                wr.writeBytes(params);
                wr.flush();
                wr.close();

                // An error status makes getInputStream throw, so the catch shows the generic toast
                // and result stays null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));

                result = activity.parseResponse(reader);

            } catch (Exception e) {
                // Posted to the form, so it shows on the UI thread, and only while the form is
                // there; the zero counts are then not taken for real ones.
                activity.loadingLayout.post(() ->
                        Toast.makeText(activity.loadingLayout.getContext(), R.string.unknown_error_not, Toast.LENGTH_LONG).show());
            } finally {
                if (httpsURLConnection != null)
                    httpsURLConnection.disconnect();
            }
        }

        return result;
    }

    /**
     * Runs on the UI thread. Packets are appended after the placeholder added in onCreateView,
     * which is always at index 0, and the spinner adapter is notified. On failure only the
     * counts are reset, and the packet list keeps just the placeholder.
     */
    public static void showCounts(SearchUsersFragment activity, JSONObject result) throws JSONException {
        activity.loadingLayout.setVisibility(View.GONE);

        // getString throws if a non-null result has no "result" key, and getInt throws on a
        // missing count. onPostExecute prints the error, and any counts already set stay, with the
        // loading layout hidden.
        if (result != null && result.getString("result").equals("success")) {
            JSONObject counts = result.getJSONObject("counts");

            activity.birthdayValue.setText(String.valueOf(counts.getInt("birthday")));
            activity.allUsersValue.setText(String.valueOf(counts.getInt("all_users")));
            activity.activeUsersValue.setText(String.valueOf(counts.getInt("active_users")));
            activity.inactiveUsersValue.setText(String.valueOf(counts.getInt("inactive_users")));

            // Packets are added to the list the adapter wraps, and the adapter is notified once
            // after the loop.
            JSONArray packetArray = result.getJSONArray("packets");

            for (int i = 0; i < packetArray.length(); ++i) {
                Object object = packetArray.get(i);

                // Entries that are not objects are skipped instead of failing the whole list.
                if (object instanceof JSONObject) {
                    Packet packet = Packet.fromJson((JSONObject) object);
                    activity.packets.add(packet);
                }
            }
            ((ArrayAdapter) activity.packetSpinner.getAdapter()).notifyDataSetChanged();

        } else {
            activity.birthdayValue.setText("0");
            activity.allUsersValue.setText("0");
            activity.activeUsersValue.setText("0");
            activity.inactiveUsersValue.setText("0");
            // Only a "failed" reply gets a message toast; a null result was already reported
            // during the fetch.
            if (result != null && result.getString("result").equals("failed"))
                Toast.makeText(activity.requireContext(), result.getString("message"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the "searchable" string that SearchResultsFragment appends right after its token, so
     * every piece starts with "&". A non-null list wins and the form is ignored, so list
     * "all_users" gives "&list=all_users". With null, each non-empty field adds its key with the
     * trimmed, URL-encoded text, so "a&b" is sent as "a%26b" and cannot start a new parameter.
     */
    public final void openSearchResults(String list) {
        this.networkChecker.hideKeyboard(requireActivity());

        Bundle bundle = new Bundle();
        bundle.putParcelable("user", this.user);
        bundle.putParcelable("settings", this.settings);

        String searchable = "&list=" + list;

        if (list == null) {
            searchable = "";

            try {
                if (!this.codeSearch.getText().toString().equals(""))
                    searchable += "&code=" + URLEncoder.encode(this.codeSearch.getText().toString().trim(), "UTF-8");
                if (!this.nameSearch.getText().toString().equals(""))
                    searchable += "&name=" + URLEncoder.encode(this.nameSearch.getText().toString().trim(), "UTF-8");
                if (!this.lastNameSearch.getText().toString().equals(""))
                    searchable += "&last_name=" + URLEncoder.encode(this.lastNameSearch.getText().toString().trim(), "UTF-8");
                if (!this.emailSearch.getText().toString().equals(""))
                    searchable += "&email=" + URLEncoder.encode(this.emailSearch.getText().toString().trim(), "UTF-8");
                if (!this.phoneSearch.getText().toString().equals(""))
                    searchable += "&phone=" + URLEncoder.encode(this.phoneSearch.getText().toString().trim(), "UTF-8");

                // The placeholder at index 0 has id 0, so leaving it selected adds no packet
                // filter; a chosen packet with id 3 adds "&packet=3".
                Packet packet = (Packet) this.packetSpinner.getSelectedItem();

                if (packet.id != 0)
                    searchable += "&packet=" + packet.id;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // With no field filled and no packet chosen, the search falls back to the full user
            // list instead of an empty query.
            if (searchable.equals(""))
                searchable = "&list=all_users";
        }

        bundle.putString("searchable", searchable);

        // navigator is set in onViewCreated, so this works only once the view exists.
        navigator.navigate(R.id.action_nav_search_users_to_searchResultsFragment, bundle, null);
    }

    /**
     * A non-static inner task that reaches the fragment through SearchUsersFragment.this.
     * doInBackground always returns true; success or failure is carried by result.
     */
    @SuppressLint("StaticFieldLeak")
    public final class LoadCountsTask extends AsyncTask<String, Void, Boolean> {
        public JSONObject result;

        @Override
        public final Boolean doInBackground(String... params) {
            try {
                result = fetchSearchData(SearchUsersFragment.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public final void onPostExecute(Boolean paramsBoolean) {
            // Skips the update once the fragment is no longer added, because showCounts touches
            // its views and calls requireContext.
            if (!isAdded()) return;
            try {
                showCounts(SearchUsersFragment.this, result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //------------------------------ Lifecycle ------------------------------ //

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_users, container, false);

        // The first required view missing from the layout is reported
        int missingId;
        if (ViewFinder.find(R.id.active_users_label, root) == null) {
            missingId = R.id.active_users_label;
        } else if (ViewFinder.find(R.id.active_users_value, root) == null) {
            missingId = R.id.active_users_value;
        } else if (ViewFinder.find(R.id.all_users_label, root) == null) {
            missingId = R.id.all_users_label;
        } else if (ViewFinder.find(R.id.all_users_value, root) == null) {
            missingId = R.id.all_users_value;
        } else if (ViewFinder.find(R.id.code_seach, root) == null) {
            missingId = R.id.code_seach;
        } else if (ViewFinder.find(R.id.email_search, root) == null) {
            missingId = R.id.email_search;
        } else if (ViewFinder.find(R.id.inactive_users_lavel, root) == null) {
            missingId = R.id.inactive_users_lavel;
        } else if (ViewFinder.find(R.id.inactive_users_value, root) == null) {
            missingId = R.id.inactive_users_value;
        } else if (ViewFinder.find(R.id.last_name_search, root) == null) {
            missingId = R.id.last_name_search;
        } else if (ViewFinder.find(R.id.name_search, root) == null) {
            missingId = R.id.name_search;
        } else if (ViewFinder.find(R.id.packet_search_spinner, root) == null) {
            missingId = R.id.packet_search_spinner;
        } else if (ViewFinder.find(R.id.phone_search, root) == null) {
            missingId = R.id.phone_search;
        } else if (ViewFinder.find(R.id.search_users_button, root) == null) {
            missingId = R.id.search_users_button;
        } else if (ViewFinder.find(R.id.search_users_loading_layout, root) == null) {
            missingId = R.id.search_users_loading_layout;
        } else if (ViewFinder.find(R.id.search_users_loading_progressbar, root) == null) {
            missingId = R.id.search_users_loading_progressbar;
        } else if (ViewFinder.find(R.id.users_with_birthday_label, root) == null) {
            missingId = R.id.users_with_birthday_label;
        } else if (ViewFinder.find(R.id.users_with_birthday_value, root) == null) {
            missingId = R.id.users_with_birthday_value;
        } else {
            missingId = 0;
        }

        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }

        // Created before the placeholder and the adapter below, since both use this list.
        this.packets = new ArrayList<>();
        // Assigned before the task starts, because fetchSearchData reads it on the background
        // thread and openSearchResults uses it later.
        this.networkChecker = new AppUtils(requireContext());

        this.loadingLayout = root.findViewById(R.id.search_users_loading_layout);

        Bundle bundle;

        // Without fragment arguments, the hosting activity's intent extras supply the user and
        // settings. If both are missing, the getParcelable calls below throw.
        if (getArguments() != null) {
            bundle = getArguments();
        } else {
            bundle = requireActivity().getIntent().getExtras();
        }

        settings = bundle.getParcelable("settings");
        user = bundle.getParcelable("user");

        birthdayValue = root.findViewById(R.id.users_with_birthday_value);
        allUsersValue = root.findViewById(R.id.all_users_value);
        activeUsersValue = root.findViewById(R.id.active_users_value);
        inactiveUsersValue = root.findViewById(R.id.inactive_users_value);

        codeSearch = root.findViewById(R.id.code_seach);
        nameSearch = root.findViewById(R.id.name_search);
        lastNameSearch = root.findViewById(R.id.last_name_search);
        emailSearch = root.findViewById(R.id.email_search);
        phoneSearch = root.findViewById(R.id.phone_search);
        packetSpinner = root.findViewById(R.id.packet_search_spinner);

        searchButton = root.findViewById(R.id.search_users_button);

        // The placeholder row shown before any packet loads. Its id 0 is what openSearchResults
        // treats as no packet chosen.
        Packet newPacket = new Packet();
        newPacket.id = 0;
        newPacket.name = getString(R.string.select_packet);

        this.packets.add(newPacket);

        // Raised above the form so it covers the form until showCounts hides it.
        loadingLayout.bringToFront();
        loadingLayout.setVisibility(View.VISIBLE);

        birthdayValue.setOnClickListener(new BirthdayUsersClickListener(this, 2));

        allUsersValue.setOnClickListener(new AllUsersClickListener(this, 1));

        activeUsersValue.setOnClickListener(new ActiveUsersClickListener(3, this));

        inactiveUsersValue.setOnClickListener(new InactiveUsersClickListener(this));

        searchButton.setOnClickListener(new SearchButtonClickListener(this));

        //packets adapter
        ArrayAdapter<Packet> adapter = new ArrayAdapter<Packet>(requireActivity(), android.R.layout.simple_spinner_item, packets);

        // The adapter wraps the packets list itself, so showCounts only has to append to the list
        // and notify.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        packetSpinner.setAdapter(adapter);

        // Started last, after the spinner adapter is set, because showCounts casts that adapter
        // and writes the count views.
        new LoadCountsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return root;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned only after onCreateView returns; openSearchResults depends on it.
        navigator = Navigation.findNavController(view);
    }

    @Override
    public final void onDestroyView() {
        // A running LoadCountsTask is not stopped; its isAdded check decides whether the counts
        // are applied.
        super.onDestroyView();
    }
}
