package com.paypal.pyplcheckout.utils;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * Binds three arguments to block so the call can pass through the delegate as a no-argument
 * function.
 */
final class RunOnceThreeArgCall extends Lambda implements Function0 {

    public final Function3 block;

    /**
     * The three arguments are fixed at construction and keep their order when passed to block.
     */
    public final Object arg1;

    public final Object arg2;

    public final Object arg3;


    @Override
    public Object invoke() {
        doInvoke();
        return Unit.INSTANCE;
    }

    /**
     * Calls block unconditionally. Repeat suppression is done by the delegate, not here.
     */
    public final void doInvoke() {
        block.invoke(arg1, arg2, arg3);
    }

    /**
     * Arity 0, because all three arguments are already bound.
     */
    public RunOnceThreeArgCall(Function3 block, Object arg1, Object arg2, Object arg3) {
        super(0);
        this.block = block;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }
}
