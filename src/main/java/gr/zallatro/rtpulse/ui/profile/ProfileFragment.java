package gr.zallatro.rtpulse.ui.profile;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import app.model.api.UserProfile;

/**
 * The profile screen's frame: only the members its listeners use (reservations.ApplyOrShowListener
 * shows its dialog, reservations.DismissOrEditProfileListener opens "edit profile" with its user).
 */
public class ProfileFragment extends Fragment {
    public UserProfile user;
    public NavController navController;
    public Dialog dialog;
}
