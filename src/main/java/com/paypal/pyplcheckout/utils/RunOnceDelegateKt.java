/*
 * Builds run-once versions of Kotlin function values with zero to four parameters. Each runOnce
 * overload returns a Lazy whose initializer pairs a new RunOnceDelegate with the caller's block in
 * a wrapper of matching arity. Every call made through that Lazy's value therefore shares one
 * flag: the first call runs the block with its own arguments, and later calls return without
 * running it. Separate runOnce calls yield separate Lazy objects and so separate flags.
 */
package com.paypal.pyplcheckout.utils;

import kotlin.jvm.internal.Intrinsics;

import kotlin.LazyKt;

import kotlin.Lazy;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

/**
 * Returns a Lazy that wraps the passed block with the [RunOnceDelegate] logic.
 *
 * @param block A block to be executed only once
 * @return Instance of Lazy whose value wraps the block
 */
public final class RunOnceDelegateKt {
    /**
     * The delegate is made inside the initializer, so it exists only once the value is first read.
     * Kotlin's default lazy is synchronized, so all readers share one wrapper and one flag. The
     * flag is set before the block runs, so a block that throws is not retried.
     */
    public static final Lazy<Function0<Unit>> runOnce(Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        return LazyKt.lazy(new Function0<Function0<Unit>>() {
            public final Function0<Unit> invoke() {
                RunOnceDelegate delegate = new RunOnceDelegate();
                return new RunOnceNoArgWrapper(delegate, block);
            }
        });
    }

    /**
     * Example: calling the resulting function with a and then b runs the block once, with a, and
     * the call with b returns Unit without effect.
     */
    public static final <T> Lazy<Function1<T, Unit>> runOnce(Function1<? super T, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        return LazyKt.lazy(new Function0<Function1<T, Unit>>() {
            public final Function1<T, Unit> invoke() {
                RunOnceDelegate delegate = new RunOnceDelegate();
                return new RunOnceOneArgWrapper(delegate, block);
            }
        });
    }

    public static final <T1, T2> Lazy<Function2<T1, T2, Unit>> runOnce(Function2<? super T1, ? super T2, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        return LazyKt.lazy(new Function0<Function2<T1, T2, Unit>>() {
            public final Function2<T1, T2, Unit> invoke() {
                RunOnceDelegate delegate = new RunOnceDelegate();
                return new RunOnceTwoArgWrapper(delegate, block);
            }
        });
    }

    public static final <T1, T2, T3> Lazy<Function3<T1, T2, T3, Unit>> runOnce(Function3<? super T1, ? super T2, ? super T3, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        return LazyKt.lazy(new Function0<Function3<T1, T2, T3, Unit>>() {
            public final Function3<T1, T2, T3, Unit> invoke() {
                RunOnceDelegate delegate = new RunOnceDelegate();
                return new RunOnceThreeArgWrapper(delegate, block);
            }
        });
    }

    /**
     * Same shape for four parameters. The wrapper builds a call object on every invocation, and
     * once the flag is set that object is handed over but never run.
     */
    public static final <T1, T2, T3, T4> Lazy<Function4<T1, T2, T3, T4, Unit>> runOnce(Function4<? super T1, ? super T2, ? super T3, ? super T4, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        return LazyKt.lazy(new Function0<Function4<T1, T2, T3, T4, Unit>>() {
            public final Function4<T1, T2, T3, T4, Unit> invoke() {
                RunOnceDelegate delegate = new RunOnceDelegate();
                return new RunOnceFourArgWrapper(delegate, block);
            }
        });
    }
}
