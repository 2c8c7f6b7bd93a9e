/*
 * Shows one note about a user so it can be written, edited or deleted, with the header filled from
 * the "user" argument and the date and text prefilled when a "userNote" argument is given. Network
 * calls run in NoteRequestTask on the thread pool. MODE_ADD posts the form through requestSave,
 * and any other mode posts through requestDelete. Both parse the reply with readResponse. Back on
 * the main thread, onPostExecute hands the JSON to handleSaveResult or handleDeleteResult, which
 * update the views or show a toast. A successful save stores the returned note in userNote, so
 * later saves carry its note_id and the rebuilt options menu can offer delete.
 */
package gr.zallatro.rtpulse.ui.users.notes;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import androidx.navigation.Navigation;

import androidx.navigation.NavController;

import gr.zallatro.thebrick.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

import javax.net.ssl.HttpsURLConnection;

import listeners.DateClickListener;
import listeners.SaveClickListener;

import app.media.AppUtils.ImageLoadTask;

import app.model.api.UserNote;
import app.model.api.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

import views.ViewFinder;

public class UserNoteFragment extends Fragment {

    public static final int MODE_ADD = 0;

    /**
     * Zero-padded day/month/four-digit-year pattern used both to show userNote.noteDate and to
     * compare against the typed date after a save.
     */
    @SuppressLint("SimpleDateFormat")
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * View and model fields are public so the click listeners and the static handlers, which
     * receive the fragment as a parameter, can reach them.
     */
    public EditText contentEditText;
    public TextView noteTitle;
    public EditText dateEditText;
    public Button saveButton;
    public RelativeLayout loadingLayout;
    /**
     * user is the person the note is about, loggedUser supplies the session token and the
     * canViewUser flag, and userNote stays null until a note exists.
     */
    public UserProfile user;
    public UserProfile loggedUser;
    public UserNote userNote;
    /**
     * Assigned in onViewCreated, not onCreateView, because Navigation.findNavController needs the
     * view to be attached.
     */
    public NavController navController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the delete item could not
        // appear.
        setHasOptionsMenu(true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_note, container, false);

        // The first required child view missing from the layout, or 0 when all are present
        int missingId = 0;
        // The checks run in a fixed order, so only the first missing ID is reported.
        if (ViewFinder.find(R.id.user_note_content_edit_text, view) == null) {
            missingId = R.id.user_note_content_edit_text;
        } else if (ViewFinder.find(R.id.user_note_date_edit_text, view) == null) {
            missingId = R.id.user_note_date_edit_text;
        } else if (ViewFinder.find(R.id.user_note_full_name, view) == null) {
            missingId = R.id.user_note_full_name;
        } else if (ViewFinder.find(R.id.user_note_loading_layout, view) == null) {
            missingId = R.id.user_note_loading_layout;
        } else if (ViewFinder.find(R.id.user_note_loading_progressbar, view) == null) {
            missingId = R.id.user_note_loading_progressbar;
        } else if (ViewFinder.find(R.id.user_note_save_button, view) == null) {
            missingId = R.id.user_note_save_button;
        } else if (ViewFinder.find(R.id.user_note_title, view) == null) {
            missingId = R.id.user_note_title;
        } else if (ViewFinder.find(R.id.user_note_user_photo, view) == null) {
            missingId = R.id.user_note_user_photo;
        }

        if (missingId != 0) {
            // getResourceName gives the full "package:id/name" form of the ID, which goes into the
            // exception text.
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The cast requires the layout's root to be a ConstraintLayout; any other root throws
        // ClassCastException.
        ConstraintLayout rootView = (ConstraintLayout) view;

        contentEditText = rootView.findViewById(R.id.user_note_content_edit_text);
        noteTitle = rootView.findViewById(R.id.user_note_title);
        dateEditText = rootView.findViewById(R.id.user_note_date_edit_text);
        loadingLayout = rootView.findViewById(R.id.user_note_loading_layout);

        // The arguments bundle and its "user" entry must be present, or the dereference a few
        // lines below throws.
        user = getArguments().getParcelable("user");
        userNote = getArguments().getParcelable("userNote");

        TextView userFullName = rootView.findViewById(R.id.user_note_full_name);
        userFullName.setText(user.firstName + " " + user.lastName);

        ImageView photo = rootView.findViewById(R.id.user_note_user_photo);
        // The photo loads only for a non-empty file name; for id 7 and "a.jpg" the URL is domain +
        // "/images/members/7/a.jpg".
        if (user.imageUrl != null && !user.imageUrl.equals("")) {
            new ImageLoadTask(photo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{getResources().getString(R.string.domain) + "/images/members/" + user.id + "/" + user.imageUrl});
        }

        // With no note, the fields keep their layout defaults (add mode); with a note, the fields
        // are filled and the title switches to the edit text.
        if (userNote != null) {
            dateEditText.setText(dateFormat.format(userNote.noteDate));
            contentEditText.setText(userNote.note);
            noteTitle.setText(requireActivity().getString(R.string.edit_user_note));
        }

        loggedUser = getArguments().getParcelable("loggedUser");

        saveButton = rootView.findViewById(R.id.user_note_save_button);

        dateEditText.setOnClickListener(new DateClickListener(this));
        saveButton.setOnClickListener(new SaveClickListener(this));

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs on NoteRequestTask's background thread. Any failure after the connection opens,
     * including an unparsable body, is caught, so the caller receives null.
     */
    public final JSONObject requestSave() throws IOException {
        URL link = new URL(getResources().getString(R.string.domain) + "/mobile/users/notes/create-add.php");

        // This is a JVM-wide property, so it turns off connection reuse for every
        // HttpURLConnection in the process, not just this one.
        System.setProperty("http.keepAlive", "false");

        JSONObject response = null;

        HttpsURLConnection connection = (HttpsURLConnection) link.openConnection();

        try {
            // The token and id are appended as they are; only the date and content below go
            // through URLEncoder.
            String data = "token=" + loggedUser.sessionToken;
            data += "&user_id=" + user.id;

            // note_id is sent only when editing an existing note, so a first save omits it.
            if (userNote != null) {
                data += "&note_id=" + userNote.id;
            }

            // Values are trimmed and then form-encoded, so " a b " becomes "a+b".
            data += "&date=" + URLEncoder.encode(dateEditText.getText().toString().trim(), "UTF-8");
            data += "&content=" + URLEncoder.encode(contentEditText.getText().toString().trim(), "UTF-8");

            connection.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            connection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
            // Content-Length counts characters, which equals the byte count because writeBytes
            // below writes one low-order byte per char.
            connection.setRequestProperty("Content-Length", Integer.toString(data.length()));
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setDoOutput(true);

            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(data);
            wr.flush();
            wr.close();

            // For an HTTP error status getInputStream throws IOException, which the outer catch
            // absorbs, leaving response null.
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            try {
                response = readResponse(in);
            } catch (Exception ignored) {

            }
        } catch (Exception ignored) {

        } finally {
            // Disconnecting in finally releases the connection whether the exchange succeeded or
            // failed.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }

    /**
     * Static variant that takes the fragment explicitly. It posts the same token, user_id and
     * optional note_id as requestSave, without date or content, and also yields null on any caught
     * failure.
     */
    public static JSONObject requestDelete(UserNoteFragment self) throws IOException {
        URL link = new URL(self.getResources().getString(R.string.domain) + "/mobile/users/notes/delete.php");

        System.setProperty("http.keepAlive", "false");

        JSONObject response = null;

        HttpsURLConnection connection = (HttpsURLConnection) link.openConnection();

        try {
            String data = "token=" + self.loggedUser.sessionToken;
            data += "&user_id=" + self.user.id;

            if (self.userNote != null) {
                data += "&note_id=" + self.userNote.id;
            }

            connection.setRequestProperty("Authorization", "Bearer YOUR_API_TOKEN");
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            connection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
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
            if (connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }

    /**
     * Joins the lines without separators, parses the result as one JSON object, and returns null
     * (after printing the stack trace) when it is not valid JSON. An IOException from readLine
     * reaches the caller before the reader is closed.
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

    /**
     * Hides the loading layout first, so every path ends with it hidden. A reply without "result"
     * throws JSONException from getString, and onPostExecute catches it.
     */
    public static void handleSaveResult(UserNoteFragment self, JSONObject jsonResponse) throws JSONException {
        self.loadingLayout.setVisibility(View.GONE);

        if (jsonResponse == null) {
            Toast.makeText(self.requireContext(), R.string.unknown_error_not, Toast.LENGTH_SHORT).show();
            return;
        }

        String result = jsonResponse.getString("result");

        if (jsonResponse.has("result") && result.equals("success")) {
            // The server's copy replaces userNote, so the next save sends its id and the menu
            // check below now finds a note.
            self.userNote = UserNote.fromJson(jsonResponse.getJSONObject("user_note"));
            // The date field is rewritten only when the typed text differs from the server date in
            // dd/MM/yyyy form, for example a missing leading zero.
            if (!self.dateEditText.getText().toString().equals(self.dateFormat.format(self.userNote.noteDate))) {
                self.dateEditText.setText(self.dateFormat.format(self.userNote.noteDate));
            }
            self.noteTitle.setText(self.requireActivity().getString(R.string.edit_user_note));
            // Rebuilds the options menu through onCreateOptionsMenu, which can now inflate the
            // delete item.
            self.requireActivity().invalidateOptionsMenu();
        } else if (result.equals("failed")) {
            // getString throws if a "failed" reply has no "message".
            String message = jsonResponse.getString("message");

            Toast.makeText(self.requireContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(self.requireContext(), R.string.unknown_error_not, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * optString turns a missing "result" into an empty string, which falls through to the generic
     * toast instead of throwing.
     */
    public static void handleDeleteResult(UserNoteFragment self, JSONObject jsonResponse) throws JSONException {
        if (jsonResponse == null) {
            Toast.makeText(self.requireContext(), R.string.unknown_error_not, Toast.LENGTH_SHORT).show();
            self.loadingLayout.setVisibility(View.GONE);
            return;
        }

        String result = jsonResponse.optString("result");

        if (jsonResponse.has("result") && result.equals("success")) {
            // After a successful delete the screen is popped, returning to whatever destination
            // opened it.
            self.navController.navigateUp();
        } else if (result.equals("failed")) {
            // Falls back to the generic error text when "message" is absent.
            String message = jsonResponse.optString("message", self.getString(R.string.unknown_error_not));

            Toast.makeText(self.requireContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(self.requireContext(), R.string.unknown_error_not, Toast.LENGTH_SHORT).show();
        }

        // Hidden here on every non-null path, after the toast or the navigation.
        self.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Delete is offered only for an existing note and only when the logged-in user has
        // canViewUser.
        if (loggedUser != null && loggedUser.canViewUser && userNote != null) {
            inflater.inflate(R.menu.main_options, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Shows the loading overlay, then starts the task with mode 1; any value other than
            // MODE_ADD selects deletion.
            case R.id.delete_menu_item:
                loadingLayout.setVisibility(View.VISIBLE);
                new NoteRequestTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    // Mode MODE_ADD saves the note, any other mode deletes it
    @SuppressLint("StaticFieldLeak")
    public final class NoteRequestTask extends AsyncTask<String, String, Boolean> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders these, so the main
         * thread sees the value.
         */
        public JSONObject response;
        public int mode;

        /**
         * mode picks the request and the matching result handler; MODE_ADD saves, and anything
         * else deletes.
         */
        public NoteRequestTask(int mode) {
            this.mode = mode;
        }

        @Override
        public final Boolean doInBackground(String... strings) {
            try {
                // The IOException catch only sees errors from building the URL or opening the
                // connection; later failures already show up as a null response.
                response = (mode == MODE_ADD) ? requestSave() : requestDelete(UserNoteFragment.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Boolean response) {
            // If the fragment was detached while the request ran, the result is dropped, because
            // the handlers call requireContext and requireActivity.
            if (!isAdded()) return;
            try {
                if (mode == MODE_ADD) {
                    handleSaveResult(UserNoteFragment.this, this.response);
                } else {
                    handleDeleteResult(UserNoteFragment.this, this.response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
