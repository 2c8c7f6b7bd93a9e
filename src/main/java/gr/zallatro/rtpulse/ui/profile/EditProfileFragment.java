/*
 * Fills an edit form from the "user" argument, checks the required fields on save, then posts
 * every field from a background task. On success, the profile returned by the server replaces
 * MainActivity's user only when it is the signed-in member's own; it keeps the current session
 * token, and the screen pops back. A missing answer or a non-success result ends in a toast with
 * the server's message or the no-network text.
 */
package gr.zallatro.rtpulse.ui.profile;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;


import app.media.AppUtils;
import app.model.api.UserProfile;
import gr.zallatro.rtpulse.MainActivity;
import gr.zallatro.thebrick.R;

/**
 * Edits the profile given in "user" (name, last name, e-mail, phone, address, city, zip) and saves it through
 * /mobile/users/update.php with the signed-in user's token; the name, last name and e-mail are required.
 */
public class EditProfileFragment extends Fragment {
    public UserProfile user;
    public EditText name, lastName, email, phone, address, city, zip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        user = getArguments().getParcelable("user");
        name = fill(v, R.id.edit_name, user.firstName);
        lastName = fill(v, R.id.edit_lname, user.lastName);
        email = fill(v, R.id.edit_email, user.email);
        phone = fill(v, R.id.edit_phone, user.phone);
        address = fill(v, R.id.edit_address, user.address);
        city = fill(v, R.id.edit_city, user.city);
        zip = fill(v, R.id.edit_zip, user.zip);
        v.findViewById(R.id.edit_save).setOnClickListener(view -> {
            // The check uses the trimmed text, so a field holding only spaces counts as empty; the
            // other four fields may be left empty.
            if (text(name).isEmpty() || text(lastName).isEmpty() || text(email).isEmpty()) {
                Toast.makeText(requireContext(), getString(R.string.required_field), Toast.LENGTH_LONG).show();
                return;
            }
            new SaveProfileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });
        return v;
    }

    /**
     * Puts value into the field with that id, a null value as an empty string, and returns the
     * field so it can be kept.
     */
    static EditText fill(View root, int id, String value) {
        EditText field = root.findViewById(id);
        field.setText(value == null ? "" : value);
        return field;
    }

    static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /** The field's text url-encoded. */
    static String encoded(EditText field) throws UnsupportedEncodingException {
        // Trims first, then encodes as UTF-8 so an & or = in a field cannot split the form body;
        // for example "A&B" becomes "A%26B".
        return URLEncoder.encode(text(field), "UTF-8");
    }

    @SuppressLint("StaticFieldLeak")
    public final class SaveProfileTask extends AsyncTask<String, String, JSONObject> {
        /**
         * Captured when the task is built on the main thread while the fragment is attached;
         * doInBackground reads the session token from it.
         */
        public final MainActivity activity = (MainActivity) requireActivity();

        /** POSTs the fields (url-encoded); the answer, or null when the call failed. */
        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // token and user_id go unencoded. user_id is the edited member's id, which can
                // differ from the signed-in member's.
                return AppUtils.post(getString(R.string.domain) + "/mobile/users/update.php", "token=" + activity.user.sessionToken
                        + "&user_id=" + user.id + "&name=" + encoded(name) + "&lname=" + encoded(lastName) + "&email=" + encoded(email)
                        + "&phone=" + encoded(phone) + "&address=" + encoded(address) + "&city=" + encoded(city) + "&zip=" + encoded(zip));
            } catch (UnsupportedEncodingException e) {
                // Reached only if UTF-8 is unsupported; onPostExecute then gets null and shows the
                // no-network text.
                return null;
            }
        }

        /** A saved profile goes back to the profile screen, which loads it again; the signed-in member's own is kept too. */
        @Override
        protected void onPostExecute(JSONObject o) {
            String message = getString(R.string.no_network);
            try {
                // A null o throws here; the exception is caught below and the no-network text is
                // shown.
                if (o.optString("result").equals("success")) {
                    UserProfile saved = UserProfile.fromJson(o.getJSONObject("user"));
                    if (saved.id == activity.user.id) {
                        // Carries the current session token over to the returned profile before it
                        // replaces the held user, since later requests read it from activity.user.
                        saved.sessionToken = activity.user.sessionToken;
                        activity.updateUser(saved);
                    }
                    Navigation.findNavController(requireView()).popBackStack();
                    return;
                }
                // A non-success answer without a "message" field throws here, and the no-network
                // text stays.
                message = o.getString("message");
            } catch (Exception e) {
                // no answer, or not the expected one
            }
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
