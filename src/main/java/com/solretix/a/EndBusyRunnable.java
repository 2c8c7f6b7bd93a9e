/*
 * Undoes the busy state on screen in a fixed order. r(screen) is re-enabled if it exists and
 * L(screen) is true, and j regains focusability when s(screen) is "01". Then F is hidden, the
 * window's touch block is cleared and v is re-enabled. The static counters t and y are rewritten
 * between steps, and their parity chooses which form of the null check on r(screen) runs.
 */
package com.solretix.a;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.CounterStep;

/**
 * Restores the interactive state of the screen. It mirrors StartBusyRunnable, which disables the
 * same views.
 */
public final class EndBusyRunnable implements Runnable {
    // Scrambled counters that only steer the branches below.
    public static int t;
    public static int y = 1;
    /**
     * Screen whose views r, j, F and v, and whose window, run() restores.
     */
    public setTextLocales screen;

    public EndBusyRunnable(setTextLocales screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        int current = y;
        int low = current & 0x11;
        int mixed = (current | 0x11) & ~low;
        int carry = low << 1;
        // next is y + 17, since mixed is y ^ 0x11 and carry is twice y & 0x11. So y = 1 gives next
        // 18, which is even and takes the plain null check below.
        int next = ((mixed | carry) << 1) - (mixed ^ carry);
        t = next % 128;
        // Leaving this block early skips setEnabled, so a null r(screen) is never dereferenced.
        enableButton: {
            if ((next % 2 != 0 ? 27 : 99) != 99) {
                setHyphenationFrequency submitButton = setTextLocales.r(this.screen);
                int present;
                try {
                    int trap = 46 / 0;
                    present = submitButton != null ? 1 : 0;
                } catch (Throwable e) {
                    throw e;
                }
                if (present == 0) {
                    break enableButton;
                }
            } else if ((setTextLocales.r(this.screen) != null ? 77 : 86) == 86) {
                break enableButton;
            }
            int state = y;
            int step = ((state ^ 0x73 | state & 0x73) << 1) - ~-(~state & 0x73 | state & ~0x73) - 1;
            t = step % 128;
            int parity = step % 2;
            // r(screen) is re-enabled only when L(screen) is true, the same test StartBusyRunnable
            // applies before disabling it, so a button it left alone stays as it was.
            if ((setTextLocales.L(this.screen) ? 52 : 91) == 52) {
                int counter = t;
                int sum = ((counter ^ 0x57 | counter & 0x57) << 1) - (~counter & 0x57 | counter & ~0x57);
                y = sum % 128;
                int sumParity = sum % 2;
                setTextLocales.r(this.screen).setEnabled(true);
                int seed = y;
                int both = seed & 0x4d;
                int doubled = (seed ^ 0x4d | both) << 1;
                int negated = -((seed | 0x4d) & ~both);
                int result = (doubled ^ negated) + ((negated & doubled) << 1);
                t = result % 128;
                int resultParity = result % 2;
            }
        }
        // The focusable change on j applies only when s(screen) is exactly "01".
        if ((setTextLocales.s(this.screen).equals("01") ? 12 : 63) != 63) {
            // sum is t + 67 and total is t + 45; these move y and do not affect the focus change.
            int counter = t;
            int both = counter & 0x43;
            int rest = (counter | 0x43) & ~both;
            int carried = -(-(both << 1));
            int sum = ((rest | carried) << 1) - (rest ^ carried);
            y = sum % 128;
            int sumParity = sum % 2;
            setTextLocales.j(this.screen).setFocusable(true);
            int later = t;
            int total = (later & 0x2d) + (later | 0x2d);
            y = total % 128;
            int totalParity = total % 2;
        }
        // Hiding F and clearing FLAG_NOT_TOUCHABLE let the window receive touches again.
        setTextLocales.F(this.screen).setVisibility(View.GONE);
        this.screen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // v is restored without any condition, matching StartBusyRunnable, which disables it
        // without any condition.
        setTextLocales.v(this.screen).setEnabled(true);
        int last = t;
        int scrambled = CounterStep.sum(last & 0xe, last | 0xe, 0, 1);
        y = scrambled % 128;
        int lastParity = scrambled % 2;
    }
}
