/*
 * Binds a three-parameter block to one set of three arguments as a no-argument function that
 * RunOnceDelegate can run. Invoking it passes arg1, arg2 and arg3 to the block in that order and
 * returns Unit.
 */
package com.paypal.pyplcheckout.utils;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

final class RunOnceThreeArgCall extends Lambda implements Function0 {

    public final Function3 block;

    public final Object arg1;

    public final Object arg2;

    public final Object arg3;


    @Override
    public Object invoke() {
        doInvoke();
        return Unit.INSTANCE;
    }

    public final void doInvoke() {
        Function3 function3 = block;
            function3.invoke(arg1, arg2, arg3);
        }

    public RunOnceThreeArgCall(Function3 function3, Object paramObject1, Object paramObject2, Object paramObject3) {
        super(0);
        block = function3;
        arg1 = paramObject1;
        arg2 = paramObject2;
        arg3 = paramObject3;
    }
}
