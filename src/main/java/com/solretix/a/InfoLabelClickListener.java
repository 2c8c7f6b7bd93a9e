/*
 * Toggles section A on each click of the label and swaps K's end icon to match: minus while A is
 * shown, plus while it is hidden.
 */
package com.solretix.a;

import android.view.View;


import gr.zallatro.thebrick.R;

public final class InfoLabelClickListener implements View.OnClickListener {
    public setTextLocales screen;

    public InfoLabelClickListener(setTextLocales screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        // A visible section is collapsed and the plus icon is shown.
        if (setTextLocales.A(this.screen).getVisibility() == View.VISIBLE) {
            setTextLocales.A(this.screen).setVisibility(View.GONE);
            setTextLocales.K(this.screen).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.plus, 0);
            return;
        }
        // Any visibility other than VISIBLE, INVISIBLE included, is treated as collapsed and
        // opened here.
        setTextLocales.A(this.screen).setVisibility(View.VISIBLE);
        setTextLocales.K(this.screen).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.minus, 0);
    }
}
