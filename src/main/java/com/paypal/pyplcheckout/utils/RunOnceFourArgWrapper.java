/*
 * Four-parameter function that routes each call through a shared RunOnceDelegate. DoInvoke packs
 * the arguments into a RunOnceFourArgCall and hands it to the delegate, which runs it only if no
 * earlier call has. Every call returns Unit whether or not the block ran.
 */
package com.paypal.pyplcheckout.utils;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function4;

/**
 * Class containing the logic to wrap a block with the RunOnceDelegate
 * functionality.
 */
final class RunOnceFourArgWrapper extends Lambda implements Function4 {

    public final RunOnceDelegate delegate;

    public final Function4 block;


    @Override
    public Object invoke(Object p1, Object p2, Object p3, Object p4) {
        doInvoke(p1, p2, p3, p4);
        return Unit.INSTANCE;
    }

    public final void doInvoke(Object arg1, Object arg2, Object arg3, Object arg4) {
        delegate.run(new RunOnceFourArgCall(block, arg1, arg2, arg3, arg4));
    }


    public RunOnceFourArgWrapper(RunOnceDelegate runOnceDelegate, Function4 function4) {
        super(4);
        delegate = runOnceDelegate;
        block = function4;
    }
    }
