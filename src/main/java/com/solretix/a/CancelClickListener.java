/*
 * Handles a tap on the challenge screen's cancel control by logging "Cancel pressed" through
 * EventLogger, then passing the stored screen to setTextLocales.o. The parity of the static
 * counters t and y picks which of two paths does this.
 */
package com.solretix.a;

import android.view.View;

import threeds.EventLogger;

public final class CancelClickListener implements View.OnClickListener {
    // Scrambled counters that only steer the branches below.
    public static int t;
    public static int y = 1;
    public setTextLocales screen;

    public CancelClickListener(setTextLocales screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        int current = t;
        int low = current & 7;
        int high = -(-(current | 7));
        // next is t + 7, because (t & 7) + (t | 7) equals t + 7. So t = 0 gives next 7, y = 7 and
        // the odd logging branch.
        int next = (low ^ high) + ((high & low) << 1);
        y = next % 128;
        String tag = "Native Challenge Screen";
        String message = "Cancel pressed";
        if ((next % 2 == 0 ? 29 : 65) == 65) {
            EventLogger.getInstance().log(tag, message, null);
            setTextLocales.o(this.screen);
            int state = y;
            int sum = (state & 0x30) + (state | 0x30);
            int step = ((sum | 0xffffffff) << 1) - ~sum;
            t = step % 128;
            // step is y + 47, so y = 7 gives t = 54, which is even and returns here.
            if ((step % 2 != 0 ? 0 : 1) == 1) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        EventLogger.getInstance().log(tag, message, null);
        setTextLocales.o(this.screen);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
