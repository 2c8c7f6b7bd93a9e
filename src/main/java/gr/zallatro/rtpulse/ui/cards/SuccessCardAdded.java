/*
 * Confirmation screen shown after a card is added. It inflates the completion layout, stops with
 * an exception if either of its two required views is missing, reads the settings and user from
 * the arguments, and gives the text view a click listener built with this fragment. The
 * NavController is looked up once the view exists.
 */
package gr.zallatro.rtpulse.ui.cards;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.navigation.Navigation;

import gr.zallatro.thebrick.R;

import views.ViewFinder;

import androidx.navigation.NavController;

import app.model.api.UserProfile;
import app.model.api.AppSettings;

public class SuccessCardAdded extends Fragment {

    public static final int DEFAULT_VALUE = 0;
    public NavController navController;
    public UserProfile user;
    public AppSettings settings;


    @SuppressLint("VisibleForTests")
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new_card_complete, container, false);

        /* Make sure all required views exist in the layout */
        int missingId = 0;
        // Checks the two required IDs in order; a zero missingId means both were found.
        if (ViewFinder.find(R.id.success_added_card_message, root) == null) {
            missingId = R.id.success_added_card_message;
        } else if (ViewFinder.find(R.id.success_added_card_textview, root) == null) {
            missingId = R.id.success_added_card_textview;
        }
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }
        // The cast throws ClassCastException unless the root is a LinearLayout; root keeps its
        // View type afterwards.
        root = (LinearLayout) root;

        // getArguments must be non-null and carry both parcelables, or the fields are left null.
        settings = getArguments().getParcelable("settings");
        user = getArguments().getParcelable("user");

        TextView myCards = root.findViewById(R.id.success_added_card_textview);
        myCards.setOnClickListener(new com.paypal.android.platform.authsdk.otplogin.ui.phone.MyCardsClickListener(this, 1));

        return root;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done after the view exists so that findNavController can walk up to the hosting
        // navigation graph.
        navController = Navigation.findNavController(view);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
