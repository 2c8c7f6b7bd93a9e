package androidx.appcompat.widget;

/** The build's outlined sum that the 3-D Secure pieces use to step their counters: a + b - c + d. */
public final class CounterStep {
    public static int sum(int a, int b, int c, int d) {
        // Plain int arithmetic that wraps silently on overflow; sum(1, 2, 3, 4) is 1 + 2 - 3 + 4 =
        // 4.
        return a + b - c + d;
    }
}
