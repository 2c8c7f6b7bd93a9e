/*
 * One-parameter function that wraps each call's argument in a RunOnceOneArgCall and hands it to
 * the shared RunOnceDelegate, so only the first call's argument ever reaches the block. Every call
 * returns Unit.
 */
package com.paypal.pyplcheckout.utils;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * Class containing the logic to wrap a block with the RunOnceDelegate
 * functionality.
 */
final class RunOnceOneArgWrapper extends Lambda implements Function1 {

    public final RunOnceDelegate delegate;

    public final Function1 block;


    @Override
    public Object invoke(Object p1) {
        doInvoke(p1);
        return Unit.INSTANCE;
    }

    public final void doInvoke(Object arg) {
        delegate.run(new RunOnceOneArgCall(block, arg));
    }

    public RunOnceOneArgWrapper(RunOnceDelegate runOnceDelegate, Function1 function1) {
        super(1);
        delegate = runOnceDelegate;
        block = function1;
    }
}
