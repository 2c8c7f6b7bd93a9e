package com.paypal.pyplcheckout.utils;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Delegate class containing logic to ensure the wrapped block is only run once.
 */
final class RunOnceDelegate {

    /**
     * One flag per delegate, so the once-only guarantee is scoped to a single delegate instance.
     */
    private final AtomicBoolean ran = new AtomicBoolean(false);

    public final void run(Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        // The flag is set before the block runs, so a block that throws is never retried.
        // Concurrent callers that lose the race return at once without waiting for the winner to
        // finish.
        if (ran.compareAndSet(false, true)) {
            block.invoke();
        }
    }
}
