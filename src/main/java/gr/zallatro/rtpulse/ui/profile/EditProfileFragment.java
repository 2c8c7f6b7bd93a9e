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

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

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
            if (text(name).isEmpty() || text(lastName).isEmpty() || text(email).isEmpty()) {
                Toast.makeText(requireContext(), getString(R.string.required_field), Toast.LENGTH_LONG).show();
                return;
            }
            new SaveProfileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });
        return v;
    }

    static EditText fill(View root, int id, String value) {
        EditText field = root.findViewById(id);
        field.setText(value == null ? "" : value);
        return field;
    }

    static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /** The field's text url-encoded, a space as %20. */
    static String encoded(EditText field) throws UnsupportedEncodingException {
        return URLEncoder.encode(text(field), "UTF-8").replace("+", "%20");
    }

    /** POSTs the fields (url-encoded) and answers the body, or null when the call failed. */
    public static String saveProfile(EditProfileFragment f, String token) {
        HttpsURLConnection connection = null;
        try {
            URL url = new URL(f.getResources().getString(R.string.domain) + "/mobile/users/update.php");
            System.setProperty("http.keepAlive", "false");
            connection = (HttpsURLConnection) url.openConnection();
            String urlParameters = "token=" + token + "&user_id=" + f.user.id + "&name=" + encoded(f.name)
                    + "&lname=" + encoded(f.lastName) + "&email=" + encoded(f.email) + "&phone=" + encoded(f.phone)
                    + "&address=" + encoded(f.address) + "&city=" + encoded(f.city) + "&zip=" + encoded(f.zip);
            connection.setRequestProperty("Authorization", "Bearer RTToken");
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            connection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
            connection.setRequestProperty("Content-Length", Integer.toString(urlParameters.length()));
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setDoOutput(true);

            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            output.writeBytes(urlParameters);
            output.flush();
            output.close();

            BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = input.readLine()) != null) {
                response.append(line);
            }
            input.close();
            return response.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final class SaveProfileTask extends AsyncTask<String, String, String> {
        public final MainActivity activity = (MainActivity) requireActivity();

        @Override
        protected String doInBackground(String... args) {
            return saveProfile(EditProfileFragment.this, activity.user.sessionToken);
        }

        /** A saved profile goes back to the profile screen, which loads it again; the signed-in member's own is kept too. */
        @Override
        protected void onPostExecute(String response) {
            String message = getString(R.string.no_network);
            try {
                JSONObject o = new JSONObject(response);
                if (o.optString("result").equals("success")) {
                    UserProfile saved = UserProfile.fromJson(o.getJSONObject("user"));
                    if (saved.id == activity.user.id) {
                        saved.sessionToken = activity.user.sessionToken;
                        activity.updateUser(saved);
                    }
                    Navigation.findNavController(requireView()).popBackStack();
                    return;
                }
                message = o.getString("message");
            } catch (Exception e) {
                // no answer, or not the expected one
            }
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
