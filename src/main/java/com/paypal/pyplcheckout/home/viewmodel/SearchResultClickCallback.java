/*
 * Turns a tap on a search result row into navigation to the profile screen. It passes the tapped
 * member, the club settings and the signed-in user.
 */
package com.paypal.pyplcheckout.home.viewmodel;

import android.os.Bundle;

import app.common.ItemClickCallback;
import gr.zallatro.rtpulse.ui.users.SearchResultsFragment;
import gr.zallatro.thebrick.R;

/**
 * The app's row click on the member search results: opens the tapped member's profile.
 */
public final class SearchResultClickCallback implements ItemClickCallback {
    public final SearchResultsFragment fragment;

    public SearchResultClickCallback(SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        Bundle bundle = new Bundle();
        // position indexes fragment.users directly, so the adapter's rows must follow that list's
        // order.
        bundle.putParcelable("user", fragment.users.get(position));
        bundle.putParcelable("settings", fragment.settings);
        // ProfileFragment falls back to MainActivity's user when this is missing.
        bundle.putParcelable("loggedUser", fragment.user);
        fragment.navController.navigate(R.id.nav_profile, bundle, null);
    }
}
