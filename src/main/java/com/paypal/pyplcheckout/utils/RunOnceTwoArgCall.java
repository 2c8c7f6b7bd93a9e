/*
 * Binds a two-parameter block to one pair of arguments as a no-argument function for
 * RunOnceDelegate. Invoking it calls the block with arg1 then arg2 and returns Unit, discarding
 * whatever the block itself returned.
 */
package com.paypal.pyplcheckout.utils;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

final class RunOnceTwoArgCall extends Lambda implements Function0 {

    public final Function2 block;

    public final Object arg1;

    public final Object arg2;


    @Override
    public Object invoke() {
        doInvoke();
        return Unit.INSTANCE;
    }

    public final void doInvoke() {
        Function2 function2 = block;
            function2.invoke(arg1, arg2);
        }

    public RunOnceTwoArgCall(Function2 function2, Object paramObject1, Object paramObject2) {
        super(0);
        block = function2;
        arg1 = paramObject1;
        arg2 = paramObject2;
    }
}
