/*
 * Lists the notes kept about the user passed in the "user" argument. onCreateView fills the
 * header, binds a UserNoteAdapter to the notes list, shows the loading overlay and starts
 * NotesLoadTask. That task posts the session token and user id through requestNotes and
 * readResponse. On the main thread, handleNotesResult refills the same list in place, switches
 * between the list and the empty-state text, and notifies the adapter. The adapter keeps the list
 * instance created in onCreateView, which is why it is cleared and refilled rather than replaced.
 */
package gr.zallatro.rtpulse.ui.users.notes;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.UserNoteAdapter;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.navigation.Navigation;

import androidx.navigation.NavController;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.paypal.pyplcheckout.home.viewmodel.UserNoteClickCallback;

import gr.zallatro.thebrick.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import app.media.AppUtils.ImageLoadTask;

import app.model.api.UserNote;
import app.model.api.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reservations.ApplyOrShowListener;

import views.ViewFinder;

public class UserNotesFragment extends Fragment {

    public static final int MODE_ADD = 0;

    /**
     * Raw list of UserNote objects shared with the adapter; it must be mutated in place for
     * notifyDataSetChanged to show the changes.
     */
    public ArrayList notes;

    public TextView noNotesView;
    public UserNoteAdapter adapter;
    public RecyclerView recyclerView;
    public UserNoteClickCallback itemListener;
    public FloatingActionButton addButton;
    public RelativeLayout loadingLayout;
    public UserProfile user;
    public UserProfile loggedUser;
    public NavController navController;

    @SuppressLint("SetTextI18n")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_notes, container, false);

        // The first required child view missing from the layout, or 0 when all are present
        int missingId = 0;
        // The checks run in a fixed order, and only the first missing ID ends up in the exception
        // message.
        if (ViewFinder.find(R.id.user_note_add_new, view) == null) {
            missingId = R.id.user_note_add_new;
        } else if (ViewFinder.find(R.id.user_notes_loading_layout, view) == null) {
            missingId = R.id.user_notes_loading_layout;
        } else if (ViewFinder.find(R.id.user_notes_loading_progressbar, view) == null) {
            missingId = R.id.user_notes_loading_progressbar;
        } else if (ViewFinder.find(R.id.user_notes_no_notes, view) == null) {
            missingId = R.id.user_notes_no_notes;
        } else if (ViewFinder.find(R.id.user_notes_recycler, view) == null) {
            missingId = R.id.user_notes_recycler;
        } else if (ViewFinder.find(R.id.user_notes_title, view) == null) {
            missingId = R.id.user_notes_title;
        } else if (ViewFinder.find(R.id.user_notes_user_full_name, view) == null) {
            missingId = R.id.user_notes_user_full_name;
        } else if (ViewFinder.find(R.id.user_notes_user_photo, view) == null) {
            missingId = R.id.user_notes_user_photo;
        }

        if (missingId != 0) {
            String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
            throw new NullPointerException(message);
        }

        // The cast requires the layout's root to be a ConstraintLayout.
        ConstraintLayout rootView = (ConstraintLayout) view;

        // A fresh list is made on each view creation, before the adapter that wraps it is built
        // below.
        notes = new ArrayList<>();
        // getArguments and its "user" entry must be non-null, or the name lookup below throws.
        user = getArguments().getParcelable("user");

        loadingLayout = rootView.findViewById(R.id.user_notes_loading_layout);

        TextView title = rootView.findViewById(R.id.user_notes_user_full_name);
        title.setText(user.firstName + " " + user.lastName);

        ImageView photo = rootView.findViewById(R.id.user_notes_user_photo);
        // The photo URL is domain + "/images/members/" + id + "/" + imageUrl, and is loaded only
        // for a non-empty file name.
        if (user.imageUrl != null && !user.imageUrl.equals("")) {
            new ImageLoadTask(photo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{getResources().getString(R.string.domain) + "/images/members/" + user.id + "/" + user.imageUrl});
        }

        recyclerView = rootView.findViewById(R.id.user_notes_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        noNotesView = rootView.findViewById(R.id.user_notes_no_notes);

        addButton = rootView.findViewById(R.id.user_note_add_new);

        loggedUser = getArguments().getParcelable("loggedUser");

        loadingLayout.setVisibility(View.VISIBLE);
        // The task starts before the adapter is attached below. This works because onPostExecute
        // is posted to the main thread and cannot run until this method returns.
        new NotesLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        itemListener = new UserNoteClickCallback(this);

        addButton.setOnClickListener(new ApplyOrShowListener(this, 2));

        // The adapter receives the notes field itself, which handleNotesResult fills later.
        adapter = new UserNoteAdapter(notes, itemListener);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the attached view; the listeners can use navController only after this point.
        navController = Navigation.findNavController(view);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Posts only token and user_id to the notes index endpoint. Any failure after the connection
     * opens, including HTTP error statuses and bad JSON, is swallowed and produces null.
     */
    public static JSONObject requestNotes(UserNotesFragment self) throws IOException {
        URL link = new URL(self.getResources().getString(R.string.domain) + "/mobile/users/notes/index.php");

        // A JVM-wide setting that disables HTTP keep-alive for the whole process.
        System.setProperty("http.keepAlive", "false");

        JSONObject response = null;

        HttpsURLConnection connection = (HttpsURLConnection) link.openConnection();

        try {
            String data = "token=" + self.loggedUser.sessionToken;
            data += "&user_id=" + self.user.id;

            connection.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            connection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
            // Content-Length counts characters, which matches the bytes writeBytes sends, one per
            // char.
            connection.setRequestProperty("Content-Length", Integer.toString(data.length()));
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setDoOutput(true);

            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(data);
            wr.flush();
            wr.close();

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            try {
                response = self.readResponse(in);
            } catch (Exception ignored) {

            }
        } catch (Exception ignored) {

        } finally {
            // Disconnecting in finally releases the connection on both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }

    /**
     * Joins the lines with no separators and returns the parsed object, or null when the text is
     * not valid JSON. The reader is closed only after a successful read loop.
     */
    public final JSONObject readResponse(BufferedReader in) throws IOException {
        String inputLine;
        StringBuilder response = new StringBuilder();

        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }

        JSONObject jsonResponse = null;

        try {
            jsonResponse = new JSONObject(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        in.close();

        return jsonResponse;
    }

    @SuppressLint("StaticFieldLeak")
    public final class NotesLoadTask extends AsyncTask<String, String, Boolean> {

        public JSONObject response;

        @Override
        public final Boolean doInBackground(String... strings) {
            try {
                response = requestNotes(UserNotesFragment.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Always returns null; the result is passed on through the response field.
            return null;
        }

        @Override
        public final void onPostExecute(Boolean response) {
            // Skips the update if the fragment was detached during the request, since the handler
            // needs requireContext.
            if (!isAdded()) return;
            try {
                handleNotesResult(UserNotesFragment.this, this.response);
            } catch (JSONException e) {
                // The list may already have been cleared or partly refilled when parsing stopped,
                // so the adapter is refreshed before the generic toast.
                e.printStackTrace();
                adapter.notifyDataSetChanged();
                Toast.makeText(requireContext(), R.string.unknown_error_not, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides the loading overlay first. A null reply leaves the current list untouched and shows
     * the generic error.
     */
    public static void handleNotesResult(UserNotesFragment self, JSONObject jsonResponse) throws JSONException {
        self.loadingLayout.setVisibility(View.GONE);

        if (jsonResponse == null) {
            Toast.makeText(self.requireContext(), R.string.unknown_error_not, Toast.LENGTH_SHORT).show();
            return;
        }

        // Cleared before the result is checked, so on a non-success reply the list is empty, and
        // notifyDataSetChanged is called only in the success branch.
        self.notes.clear();

        // getString throws JSONException when "result" is missing; onPostExecute catches it.
        String result = jsonResponse.getString("result");

        if (jsonResponse.has("result") && result.equals("success")) {
            // "user_notes" is read as a string and parsed into an array; a missing key or a
            // non-array value throws JSONException.
            JSONArray notesArray = new JSONArray(jsonResponse.getString("user_notes"));
            for (int i = 0; i < notesArray.length(); i++) {
                JSONObject item = notesArray.getJSONObject(i);

                UserNote note = UserNote.fromJson(item);
                self.notes.add(note);
            }

            // An empty success result hides the list and shows the no-notes text; otherwise the
            // two are swapped the other way.
            if (self.notes.size() == 0) {
                self.noNotesView.setVisibility(View.VISIBLE);
                self.recyclerView.setVisibility(View.GONE);
            } else {
                self.noNotesView.setVisibility(View.GONE);
                self.recyclerView.setVisibility(View.VISIBLE);
            }

            self.adapter.notifyDataSetChanged();
        } else if (result.equals("failed")) {
            // getString throws if a "failed" reply carries no "message".
            String message = jsonResponse.getString("message");

            Toast.makeText(self.requireContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(self.requireContext(), R.string.unknown_error_not, Toast.LENGTH_SHORT).show();
        }
    }
}
