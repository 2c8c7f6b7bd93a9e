package com.solretix.a;

import android.view.View;

import threeds.ChallengeClickListener;

/**
 * Listener for controls that should react to no click; onClick deliberately does nothing.
 */
public final class NoOpClickListener implements ChallengeClickListener {
    public NoOpClickListener() {
    }

    @Override
    public final void onClick(View view) {
    }
}
