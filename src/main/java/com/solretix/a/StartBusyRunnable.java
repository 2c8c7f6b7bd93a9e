package com.solretix.a;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.CounterStep;

/**
 * Puts the screen into a busy state by disabling input and showing F. Each step here has an undo
 * step in EndBusyRunnable.
 */
public final class StartBusyRunnable implements Runnable {
    // Scrambled counters that only steer the branches below.
    public static int t;
    public static int y = 1;
    public setTextLocales screen;

    /**
     * Holds the screen whose views run() changes; every view is read through it.
     */
    public StartBusyRunnable(setTextLocales screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        int current = t;
        int low = current & 0x67;
        int high = current | 0x67;
        // next equals t + 0x67, so t = 0 gives next = 103 and y = 103.
        int next = ((low | high) << 1) - (high ^ low);
        y = next % 128;
        int parity = next % 2;
        setHyphenationFrequency submitButton = setTextLocales.r(this.screen);
        int zero = 0;
        disableButton: {
            // A null r(screen) skips the whole disable step.
            if ((submitButton != null ? 1 : 0) == 1) {
                int state = y;
                int both = state & 0x75;
                // step equals y + 0x75; y = 3 gives 120, so t = 120.
                int step = both - ~-(-(state ^ 0x75 | both)) - 1;
                t = step % 128;
                if ((step % 2 != 0 ? 39 : 67) != 67) {
                    boolean locked = setTextLocales.L(this.screen);
                    int marker;
                    try {
                        int trap = 84 / 0;
                        marker = locked ? 4 : 65;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (marker != 4) {
                        break disableButton;
                    }
                } else if (!setTextLocales.L(this.screen)) {
                    break disableButton;
                }
                // Reached only when r(screen) is non-null and L(screen) returned true.
                setTextLocales.r(this.screen).setEnabled(false);
                int seed = y;
                int doubled = (seed ^ 0x7d | seed & 0x7d) << 1;
                int negated = -(~seed & 0x7d | seed & ~0x7d);
                // sum equals y + 0x7d.
                int sum = (doubled & negated) + (negated | doubled);
                t = sum % 128;
                int sumParity = sum % 2;
            }
        }
        // j loses focusability only when s(screen) is exactly "01", the same condition EndBusyRunnable
        // uses to restore it.
        if (setTextLocales.s(this.screen).equals("01")) {
            int state = y;
            int flipped = state ^ 0x2f;
            int carried = (state & 0x2f) << 1;
            // step equals y + 0x2f.
            int step = ((flipped | carried) << 1) - (carried ^ flipped);
            t = step % 128;
            int stepParity = step % 2;
            setTextLocales.j(this.screen).setFocusable(false);
            int scrambled = CounterStep.sum(t, 101, 1, 1);
            y = scrambled % 128;
            int scrambledParity = scrambled % 2;
        }
        // v is disabled on every run, whatever the checks above found.
        setTextLocales.v(this.screen).setEnabled(false);
        // Setting FLAG_NOT_TOUCHABLE blocks touches on the window until EndBusyRunnable clears it.
        setTextLocales.F(this.screen).setVisibility(View.VISIBLE);
        this.screen.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int last = y;
        int bothLast = last & 0xb;
        // end equals y + 0xb; an even end returns here.
        int end = bothLast + (last ^ 0xb | bothLast);
        t = end % 128;
        if ((end % 2 != 0 ? 1 : zero) != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
