/*
 * Opens the soft keyboard when the entry view gains focus. If hasFocus is true and j is enabled
 * and focusable, a ShowKeyboardRunnable holding this listener is posted to j, and that runnable
 * reaches the screen through the screen field. Losing focus changes only the static counters b and
 * c.
 */
package com.solretix.a;

import android.view.View;

import androidx.appcompat.widget.CounterStep;


public final class EntryFocusListener implements View.OnFocusChangeListener {
    // Scrambled counters that only steer the branches below.
    public static int b;
    public static int c = 1;
    /**
     * Final, so the ShowKeyboardRunnable posted from here always reads the same screen as
     * focusListener.screen.
     */
    public final setTextLocales screen;

    public EntryFocusListener(setTextLocales screen) {
        this.screen = screen;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int current = b;
        int scrambled = CounterStep.sum(current ^ 0x7a, (current & 0x7a) << 1, 0, 1);
        c = scrambled % 128;
        int parity = scrambled % 2;
        showKeyboard: {
            if (hasFocus) {
                current += 25;
                int base = current - 1;
                // step is b + 23: current + 25 - 1 gives base, and (base & ~0) + (base | -1) is
                // base - 1. So b = 0 gives c = 23.
                int step = (base & ~0) + (base | 0xffffffff);
                c = step % 128;
                int stepParity = step % 2;
                // The keyboard is requested only while j is both enabled and focusable.
                // StartBusyRunnable clears these to block input.
                if ((setTextLocales.j(screen).isEnabled() ? 36 : 4) != 4) {
                    int counter = b;
                    // shifted is b + 77, and its parity picks between the two focusable checks
                    // below.
                    int shifted = ((counter | 0x4e) << 1) - (counter ^ 0x4e) - 0 - 1;
                    c = shifted % 128;
                    if ((shifted % 2 == 0 ? 6 : 64) != 64) {
                        boolean focusable = setTextLocales.j(screen).isFocusable();
                        try {
                            int trap = 81 / 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                        if (!focusable) {
                            break showKeyboard;
                        }
                    } else if (!setTextLocales.j(screen).isFocusable()) {
                        break showKeyboard;
                    }
                    // Posting defers the keyboard request to j's message queue, so it runs after
                    // this focus callback returns.
                    setTextLocales.j(screen).post(new ShowKeyboardRunnable(this));
                    int latest = c;
                    int flipped = latest & ~0x7b | ~latest & 0x7b;
                    int carried = -(-((latest & 0x7b) << 1));
                    int sum = (flipped ^ carried) + ((carried & flipped) << 1);
                    b = sum % 128;
                    int sumParity = sum % 2;
                }
            }
        }
        int last = c;
        int end = (last & 0x13) + (last | 0x13);
        b = end % 128;
        if ((end % 2 != 0 ? 88 : 53) != 88) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
