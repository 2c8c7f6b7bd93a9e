/*
 * Two-parameter function that turns each call into a RunOnceTwoArgCall and hands it to the shared
 * RunOnceDelegate, so only the first call's pair of arguments reaches the block. Later calls
 * return Unit without running it.
 */
package com.paypal.pyplcheckout.utils;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

/**
 * Class containing the logic to wrap a block with the RunOnceDelegate
 * functionality.
 */
final class RunOnceTwoArgWrapper extends Lambda implements Function2 {

    public final RunOnceDelegate delegate;

    public final Function2 block;


    @Override
    public Object invoke(Object p1, Object p2) {
        doInvoke(p1, p2);
        return Unit.INSTANCE;
    }

    public final void doInvoke(Object arg1, Object arg2) {
        delegate.run(new RunOnceTwoArgCall(block, arg1, arg2));
    }

    public RunOnceTwoArgWrapper(RunOnceDelegate runOnceDelegate, Function2 function2) {
        super(2);
        delegate = runOnceDelegate;
        block = function2;
    }
}
