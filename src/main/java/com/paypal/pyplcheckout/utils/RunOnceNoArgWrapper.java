/*
 * No-parameter function that passes the stored block straight to the shared RunOnceDelegate on
 * each call, so the block runs on the first call only. No call object is needed because the block
 * already takes no arguments, and every call returns Unit.
 */
package com.paypal.pyplcheckout.utils;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Class containing the logic to wrap a block with the RunOnceDelegate
 * functionality.
 */
final class RunOnceNoArgWrapper extends Lambda implements Function0 {

    public final RunOnceDelegate delegate;

    public final Function0<Unit> block;


    @Override
    public Object invoke() {
        doInvoke();
        return Unit.INSTANCE;
    }

    public final void doInvoke() {
        RunOnceDelegate runOnceDelegate = delegate;
            runOnceDelegate.run(block);
        }

    public RunOnceNoArgWrapper(RunOnceDelegate runOnceDelegate, Function0<Unit> function0) {
        super(0);
        delegate = runOnceDelegate;
        block = function0;
    }
}
