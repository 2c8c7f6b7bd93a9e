/*
 * Three-parameter function whose every call packs its arguments into a RunOnceThreeArgCall and
 * passes it to the shared RunOnceDelegate. Only the call that first flips the delegate's flag runs
 * the block, and all calls return Unit.
 */
package com.paypal.pyplcheckout.utils;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

/**
 * Class containing the logic to wrap a block with the RunOnceDelegate
 * functionality.
 */
final class RunOnceThreeArgWrapper extends Lambda implements Function3 {

    public final RunOnceDelegate delegate;

    public final Function3 block;


    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        doInvoke(p1, p2, p3);
        return Unit.INSTANCE;
    }

    public final void doInvoke(Object arg1, Object arg2, Object arg3) {
        delegate.run(new RunOnceThreeArgCall(block, arg1, arg2, arg3));
    }


    public RunOnceThreeArgWrapper(RunOnceDelegate runOnceDelegate, Function3 function3) {
        super(3);
        delegate = runOnceDelegate;
        block = function3;
    }
    }
