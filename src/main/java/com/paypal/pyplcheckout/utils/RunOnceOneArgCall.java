/*
 * Binds a one-parameter block to a single argument as a no-argument function for RunOnceDelegate.
 * Invoking it calls the block with that argument and returns Unit, discarding the block's own
 * result.
 */
package com.paypal.pyplcheckout.utils;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

final class RunOnceOneArgCall extends Lambda implements Function0 {

    public final Function1 block;

    public final Object arg;


    @Override
    public Object invoke() {
        doInvoke();
        return Unit.INSTANCE;
    }

    public final void doInvoke() {
        Function1 function1 = block;
            function1.invoke(arg);
        }

    public RunOnceOneArgCall(Function1 function1, Object paramObject) {
        super(0);
        block = function1;
        arg = paramObject;
    }
}
