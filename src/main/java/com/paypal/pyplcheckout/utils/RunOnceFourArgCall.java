/*
 * Freezes a four-parameter block together with one set of arguments into a no-argument function,
 * so RunOnceDelegate, whose run accepts only a Function0, can run it later. Invoking it passes the
 * stored arguments to the block in order and returns Unit.
 */
package com.paypal.pyplcheckout.utils;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

final class RunOnceFourArgCall extends Lambda implements Function0 {

    public final Function4 block;

    public final Object arg1;

    public final Object arg2;

    public final Object arg3;

    public final Object arg4;


    @Override
    public Object invoke() {
        doInvoke();
        return Unit.INSTANCE;
    }

    public final void doInvoke() {
        Function4 function4 = block;
            function4.invoke(arg1, arg2, arg3, arg4);
        }

    public RunOnceFourArgCall(Function4 function4, Object paramObject1, Object paramObject2, Object paramObject3, Object paramObject4) {
        super(0);
        block = function4;
        arg1 = paramObject1;
        arg2 = paramObject2;
        arg3 = paramObject3;
        arg4 = paramObject4;
    }
}
