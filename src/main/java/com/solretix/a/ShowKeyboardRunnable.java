/*
 * Asks the input method service to show the keyboard for j, using the Context held in screen.X to
 * find the InputMethodManager. Along the way it advances its own counters t and y and the screen's
 * static counters Z and a0. The parity of the new a0 decides whether the request is made.
 */
package com.solretix.a;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.Reference;

/**
 * Posted by EntryFocusListener to open the soft keyboard for view j once the focus change has been
 * handled.
 */
public final class ShowKeyboardRunnable implements Runnable {
    // Scrambled counters that only steer the branches below.
    public static int t;
    public static int y = 1;
    /**
     * Listener that posted this runnable; its screen field gives both X and j.
     */
    public EntryFocusListener focusListener;

    public ShowKeyboardRunnable(EntryFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public final void run() {
        int current = t;
        int sum = ((current | 0x6e) << 1) - (current ^ 0x6e);
        int next = ((sum | 0xffffffff) << 1) - ~sum;
        y = next % 128;
        int parity = next % 2;
        setTextLocales screen = this.focusListener.screen;
        int outer = setTextLocales.a0;
        // outerNext is a0 + 105 and step below is Z + 57. So a0 = 1 gives Z = 106 and a0 = 35,
        // which is odd and makes the request.
        int outerNext = ((outer | 0x6a) << 1) - (outer ^ 0x6a) - 1;
        int outerCounter = outerNext % 128;
        setTextLocales.Z = outerCounter;
        int outerParity = outerNext % 2;
        Reference reference = screen.X;
        int mixed = (outerCounter & 0x3a) + (outerCounter | 0x3a);
        int step = (mixed & ~0) + (mixed | 0xffffffff);
        setTextLocales.a0 = step % 128;
        if ((step % 2 == 0 ? 54 : 61) != 54) {
            InputMethodManager inputMethodManager = (InputMethodManager) ((Context) reference.get())
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null service skips showSoftInput, and t is still updated afterwards.
            if ((inputMethodManager != null ? 13 : 71) != 71) {
                int state = y;
                int shifted = ((state | 0x49) << 1) - ~-(~state & 0x49 | state & ~0x49) - 1;
                t = shifted % 128;
                if (shifted % 2 != 0) {}
                // SHOW_IMPLICIT: a request the user did not explicitly trigger.
                inputMethodManager.showSoftInput(setTextLocales.j(this.focusListener.screen),
                        InputMethodManager.SHOW_IMPLICIT);
            }
            int state = y;
            int total = (state ^ 0x6f) + ((state & 0x6f) << 1);
            t = total % 128;
            int totalParity = total % 2;
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
