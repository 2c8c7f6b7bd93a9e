/*
 * Shows a member's profile once the server has returned it. onCreateView reads the arguments,
 * finds the views, builds a dialog for a large photo and starts LoadProfileTask, with the notes
 * and edit buttons hidden until then. The task's answer replaces user, and showProfile fills the
 * fields, loads the photo into both image views and shows each button only if loggedUser's
 * permissions allow it. navController is set in onViewCreated, after the load has started, and the
 * notes button uses it.
 */
package gr.zallatro.rtpulse.ui.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import org.json.JSONObject;



import app.media.AppUtils;
import app.media.AppUtils.ImageLoadTask;
import app.model.api.AppSettings;
import app.model.api.UserProfile;
import gr.zallatro.rtpulse.MainActivity;
import gr.zallatro.thebrick.R;
import reservations.ApplyOrShowListener;
import reservations.DismissOrEditProfileListener;

/**
 * A member's profile: the member given in "user" (only its id is read) is loaded from the server and its
 * photo, name, e-mail, phone and credits are shown. "loggedUser" is the signed-in user (the drawer's own
 * profile row gives none: then it is MainActivity's user), who may open the member's notes or edit the profile.
 */
public class ProfileFragment extends Fragment {
    public UserProfile user;
    public UserProfile loggedUser;
    public AppSettings settings;
    public NavController navController;
    public Dialog dialog;
    public ImageView photo, largePhoto;
    public TextView fullName, email, phone, credits;
    public Button notesButton, editButton;
    public RelativeLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        user = getArguments().getParcelable("user");
        settings = getArguments().getParcelable("settings");
        loggedUser = getArguments().getParcelable("loggedUser");
        // Falls back to MainActivity's held user when the screen is opened without "loggedUser".
        if (loggedUser == null) loggedUser = ((MainActivity) requireActivity()).user;

        photo = v.findViewById(R.id.profile_photo);
        fullName = v.findViewById(R.id.profile_name);
        email = v.findViewById(R.id.profile_email);
        phone = v.findViewById(R.id.profile_phone);
        credits = v.findViewById(R.id.profile_credits);
        notesButton = v.findViewById(R.id.profile_notes);
        editButton = v.findViewById(R.id.profile_edit);
        loadingLayout = v.findViewById(R.id.profile_loading_layout);

        largePhoto = new ImageView(requireContext());
        // At least 600 px each way, so the dialog has a size before the image arrives.
        largePhoto.setMinimumWidth(600);
        largePhoto.setMinimumHeight(600);
        largePhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        dialog = new Dialog(requireContext());
        dialog.setContentView(largePhoto);

        photo.setOnClickListener(new ApplyOrShowListener(this, 1));
        editButton.setOnClickListener(new DismissOrEditProfileListener(this, 1));
        notesButton.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("user", user);
            bundle.putParcelable("loggedUser", loggedUser);
            navController.navigate(R.id.nav_user_notes, bundle, null);
        });
        // Both stay hidden until showProfile decides from loggedUser, so a profile that fails to
        // load never shows them.
        notesButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);

        // At this point user still comes from the arguments, and the task sends only its id.
        new LoadProfileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after onCreateView, and the notes button is visible only after a load, so
        // navController is ready before it can be tapped.
        navController = Navigation.findNavController(view);
    }

    @SuppressLint("SetTextI18n")
    public final void showProfile() {
        fullName.setText(user.firstName + " " + user.lastName);
        email.setText(user.email);
        phone.setText(user.phone);
        // Credits of -1 show as unlimited; 5 shows the label followed by "5".
        credits.setText(getString(R.string.credits_label) + (user.credits == -1 ? getString(R.string.unlimited) : String.valueOf(user.credits)));
        // No image request is made when the image name is null or empty; the URL takes the form
        // domain/images/members/<id>/<image name>.
        if (user.imageUrl != null && !user.imageUrl.equals("")) {
            String url = getResources().getString(R.string.domain) + "/images/members/" + user.id + "/" + user.imageUrl;
            // Loaded twice, once per view, so the small photo and the dialog's large photo each
            // get their own load.
            new ImageLoadTask(photo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            new ImageLoadTask(largePhoto).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
        notesButton.setVisibility(loggedUser.canViewUser ? View.VISIBLE : View.GONE);
        // Editing is allowed on one's own profile with canEditProfile, or on any profile with
        // canViewUser. For example, a member without canViewUser who opens someone else's profile
        // sees no edit button.
        boolean mayEdit = (loggedUser.id == user.id && loggedUser.canEditProfile) || loggedUser.canViewUser;
        editButton.setVisibility(mayEdit ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("StaticFieldLeak")
    public final class LoadProfileTask extends AsyncTask<String, String, JSONObject> {
        /** POSTs /mobile/users/get.php (token, user_id); the answer, or null when the call failed. */
        @Override
        protected JSONObject doInBackground(String... args) {
            // Uses the signed-in user's session token to fetch the member with user.id.
            return AppUtils.post(getString(R.string.domain) + "/mobile/users/get.php",
                    "token=" + loggedUser.sessionToken + "&user_id=" + user.id);
        }

        @Override
        protected void onPostExecute(JSONObject o) {
            // Hidden whatever the result, so a failed load leaves the profile empty, with a toast.
            loadingLayout.setVisibility(View.GONE);
            String message = getString(R.string.no_network);
            try {
                // A null o throws here; it is caught below and the no-network text is kept.
                if (o.optString("result").equals("success")) {
                    user = UserProfile.fromJson(o.getJSONObject("user"));
                    showProfile();
                    return;
                }
                // Reached for a non-success answer; without a "message" field this throws and the
                // no-network text stays.
                message = o.getString("message");
            } catch (Exception e) {
                // no answer, or not the expected one
            }
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
