package com.paypal.pyplcheckout.home.view.customviews;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.lifecycle.Observer;

import app.model.api.UserProfile;
import gr.zallatro.rtpulse.ui.calendar.CoursesFragment;
import gr.zallatro.thebrick.R;

/** The app's observer of the signed-in user (kind 1: the calendar's header of name and credits). */
public final class UserHeaderObserver implements Observer<UserProfile> {
    public final int kind;
    public final CoursesFragment fragment;

    public UserHeaderObserver(int kind, CoursesFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(UserProfile user) {
        // user must not be null, because its fields are read without a check.
        fragment.currentUser = user;
        fragment.firstNameView.setText(user.firstName);
        // -1 stands for unlimited credits. Any other value is shown as its number.
        String credits = user.credits == -1 ? fragment.getString(R.string.unlimited) : String.valueOf(user.credits);
        SpannableString label = new SpannableString(fragment.getString(R.string.credits) + ": " + credits);
        // Three credits or fewer are marked red, as on the other screens.
        if (user.credits <= 3 && user.credits != -1) {
            // The span covers only the trailing value. For a label "Credits: 2" (length 10) it
            // runs from 9 to 10.
            label.setSpan(new ForegroundColorSpan(Color.RED), label.length() - credits.length(), label.length(), 0);
        }
        fragment.creditsView.setText(label);
    }
}
