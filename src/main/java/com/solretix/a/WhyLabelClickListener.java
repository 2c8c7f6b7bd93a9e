/*
 * Toggles n between shown and collapsed on each click of the label. It sets z's end icon to minus
 * while n is shown and to plus after collapsing, and the counters t and y are advanced on both
 * paths.
 */
package com.solretix.a;

import android.view.View;


import gr.zallatro.thebrick.R;

public final class WhyLabelClickListener implements View.OnClickListener {
    // Scrambled counters that only steer the branches below.
    public static int t;
    public static int y = 1;
    public setTextLocales screen;

    public WhyLabelClickListener(setTextLocales screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        int current = t;
        // next is t + 111, since (t ^ 0x6f) plus twice (t & 0x6f) adds 0x6f to t.
        int next = (current & ~0x6f | ~current & 0x6f) + ((current & 0x6f) << 1);
        y = next % 128;
        int parity = next % 2;
        // Any state of n other than VISIBLE is treated as hidden and expanded here, after which
        // the method returns.
        if ((setTextLocales.n(this.screen).getVisibility() == View.VISIBLE ? 21 : 40) != 21) {
            setTextLocales.n(this.screen).setVisibility(View.VISIBLE);
            setTextLocales.z(this.screen).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.minus, 0);
            int state = y;
            int both = state & 0x27;
            int step = both + (state ^ 0x27 | both);
            t = step % 128;
            int stepParity = step % 2;
            return;
        }
        int base = t + 107 - 1;
        // step is t + 105, since base is t + 106 and (base & ~0) + (base | -1) subtracts one. So t
        // = 0 gives 105, which is odd and collapses n.
        int step = (base & ~0) + (base | 0xffffffff);
        y = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            // Collapsing hides n and shows the plus icon again.
            setTextLocales.n(this.screen).setVisibility(View.GONE);
            setTextLocales.z(this.screen).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.plus, 0);
        } else {
            setTextLocales.n(this.screen).setVisibility(49);
            setTextLocales.z(this.screen).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.plus, 1);
        }
        int state = y;
        int both = state & 0x49;
        int end = ((state ^ 0x49 | both) << 1) - ~-((state | 0x49) & ~both) - 1;
        t = end % 128;
        int endParity = end % 2;
    }
}
