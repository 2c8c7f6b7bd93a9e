/*
 * Click handler whose onClick does nothing, so every click is ignored.
 */
package com.solretix.a;

import android.view.View;


public final class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener() {
    }

    @Override
    public final void onClick(View view) {
    }
}
