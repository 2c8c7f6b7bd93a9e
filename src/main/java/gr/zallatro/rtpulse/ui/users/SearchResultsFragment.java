/*
 * Shows the users that match a search built elsewhere. The fragment reads the session user and a
 * prepared query string from its arguments and starts LoadResultsTask, which posts the query on a
 * background thread through fetchUsers and parseResponse. Back on the UI thread, showResults
 * refills the users list that the adapter was built over and hides either the list or the
 * no-results label. The fragment, the adapter and showResults all share one list instance, so it
 * is cleared and refilled, never replaced.
 */
package gr.zallatro.rtpulse.ui.users;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.navigation.Navigation;
import app.model.api.AppSettings;
import app.model.api.UserProfile;
import androidx.navigation.NavController;
import app.ui.UserListAdapter;
import views.ViewFinder;

import com.paypal.pyplcheckout.home.viewmodel.SearchResultClickCallback;

import gr.zallatro.thebrick.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsFragment extends Fragment {
    public UserProfile user;
    public AppSettings settings;
    public static final int NO_FLAG = 0;
    /**
     * Query suffix from the arguments. fetchUsers appends it unchanged after the token, so it must
     * begin with "&", as in "&list=all_users".
     */
    public String searchable;
    public RelativeLayout loadingLayout;
    public TextView noResultsLabel;
    /**
     * Created once in onCreateView and given to UserListAdapter; showResults changes this same
     * instance.
     */
    public ArrayList<UserProfile> users;
    public UserListAdapter usersAdapter;
    public RecyclerView usersRecycler;
    public SearchResultClickCallback itemListener;
    public NavController navController;

    /**
     * Joins all lines without separators and parses them as one JSON object. An empty or non-JSON
     * body makes the constructor throw; the error is printed and null is returned.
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
     * Runs on a background thread from LoadResultsTask. It returns null whenever the request or
     * the parse fails, because the catch below only prints every exception.
     */
    public static JSONObject fetchUsers(SearchResultsFragment activity) throws IOException {
        JSONObject result = null;
        // Only building the URL and opening the connection sit outside the try, so only they can
        // throw the declared IOException up to LoadResultsTask.
        URL url = new URL(activity.getResources().getString(R.string.domain) + "/mobile/users/search.php");
        // A process-wide system property, set again on every call before the connection opens.
        System.setProperty("http.keepAlive", "false");

        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();

        try {
            String params, header;

            header = "Bearer RTToken";

            // The body is "token=", the session token, then the suffix; with "&list=all_users" it
            // ends in "&list=all_users".
            params = "token=" + activity.user.sessionToken;
            params += activity.searchable;

            httpsURLConnection.setRequestProperty("Authorization", header);
            httpsURLConnection.setReadTimeout(10000);
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setRequestMethod("POST");
            // writeBytes below sends one byte per char, so the char count equals the number of
            // bytes sent.
            httpsURLConnection.setRequestProperty("Content-Length", Integer.toString(params.length()));
            // Redirects are not followed, so a redirect's own response is what gets read.
            httpsURLConnection.setInstanceFollowRedirects(false);
            httpsURLConnection.setUseCaches(false);
            httpsURLConnection.setDoOutput(true);

            //Send request
            DataOutputStream wr = new DataOutputStream(httpsURLConnection.getOutputStream());

            wr.writeBytes(params);
            wr.flush();
            wr.close();

            // getInputStream throws for an error status such as 404 or 500, and the catch then
            // leaves result null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));

            result = activity.parseResponse(reader);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpsURLConnection != null)
                httpsURLConnection.disconnect();
        }

        return result;
    }

    /**
     * Runs on the UI thread from onPostExecute. A null result gives an empty resultString and
     * falls to the generic error toast; "success" loads the users and "failed" shows the server's
     * message. A non-null result without a "result" key makes getString throw after the loading
     * layout is hidden and the list cleared.
     */
    public static void showResults(SearchResultsFragment activity, JSONObject result) throws JSONException {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.users.clear();

        String resultString = result != null ? result.getString("result") : "";

        if (result != null && result.has("result") && resultString.equals("success")) {
            // Reads "users" as a string and parses it again, so this works whether the field holds
            // an array or a string of JSON.
            JSONArray usersArray = new JSONArray(result.getString("users"));

            for (int i = 0; i < usersArray.length(); ++i) {
                UserProfile user = UserProfile.fromJson((JSONObject) usersArray.get(i));

                activity.users.add(user);
            }
        } else if (resultString.equals("failed")) {
            String errorMessage = result.getString("message");
            Toast.makeText(activity.requireContext(), errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.requireContext(), R.string.unknown_error_not, Toast.LENGTH_SHORT).show();
        }

        // Only the view that does not apply is hidden; the other keeps its visibility from the
        // layout.
        if (activity.users.size() == 0) {
            activity.usersRecycler.setVisibility(View.GONE);
        } else {
            activity.noResultsLabel.setVisibility(View.GONE);
        }

        // The adapter holds this same list, so a full refresh is enough to show the new rows.
        activity.usersAdapter.notifyDataSetChanged();
    }

    /**
     * Inner class that holds the fragment. The result is dropped in onPostExecute when the user has
     * left the screen meanwhile.
     */
    @SuppressLint("StaticFieldLeak")
    public final class LoadResultsTask extends AsyncTask<String, Void, Boolean> {
        public JSONObject result;

        /**
         * Always returns true. Success or failure is carried by result, which onPostExecute reads
         * once this finishes.
         */
        @Override
        public final Boolean doInBackground(String... params) {
            try {
                result = fetchUsers(SearchResultsFragment.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public final void onPostExecute(Boolean paramsBoolean) {
            if (!isAdded()) return;
            try {
                showResults(SearchResultsFragment.this, result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //------------------------------ Lifecycle ------------------------------ //

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_results, container, false);

        // The first required view missing from the layout is reported
        int missingId;
        if (ViewFinder.find(R.id.search_results_label, root) == null) {
            missingId = R.id.search_results_label;
        } else if (ViewFinder.find(R.id.search_results_loading_layout, root) == null) {
            missingId = R.id.search_results_loading_layout;
        } else if (ViewFinder.find(R.id.search_results_loading_progressbar, root) == null) {
            missingId = R.id.search_results_loading_progressbar;
        } else if (ViewFinder.find(R.id.search_results_no_results_label, root) == null) {
            missingId = R.id.search_results_no_results_label;
        } else if (ViewFinder.find(R.id.search_results_users_recycler, root) == null) {
            missingId = R.id.search_results_users_recycler;
        } else {
            missingId = 0;
        }

        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }

        // Must exist before the adapter below is built, because the adapter is given this list.
        this.users = new ArrayList<>();

        // Arguments are required and come from SearchUsersFragment.openSearchResults; a missing
        // bundle throws here.
        Bundle args = this.getArguments();
        this.user = args.getParcelable("user");
        this.settings = args.getParcelable("settings");
        this.searchable = args.getString("searchable");

        usersRecycler = root.findViewById(R.id.search_results_users_recycler);
        usersRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));

        noResultsLabel = root.findViewById(R.id.search_results_no_results_label);

        loadingLayout = root.findViewById(R.id.search_results_loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);

        itemListener = new SearchResultClickCallback(this);

        usersAdapter = new UserListAdapter(this.requireContext(), this.users, itemListener);
        usersRecycler.setAdapter(usersAdapter);

        // Started last, once every field that showResults touches is assigned. The thread pool
        // lets it run alongside other tasks instead of queuing on the serial default executor.
        new LoadResultsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return root;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set only once onCreateView has returned.
        navController = Navigation.findNavController(view);
    }

    @Override
    public final void onDestroyView() {
        // A running LoadResultsTask is not stopped here; its isAdded check decides whether results
        // are shown.
        super.onDestroyView();
    }
}
