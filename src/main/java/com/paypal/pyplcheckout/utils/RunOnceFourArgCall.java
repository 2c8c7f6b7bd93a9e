package com.paypal.pyplcheckout.utils;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

/**
 * Binds four arguments to block so the call fits the delegate's Function0 parameter without
 * changing the delegate.
 */
final class RunOnceFourArgCall extends Lambda implements Function0 {

    public final Function4 block;

    /**
     * The four arguments are fixed at construction and passed to block in the same order.
     */
    public final Object arg1;

    public final Object arg2;

    public final Object arg3;

    public final Object arg4;


    @Override
    public Object invoke() {
        doInvoke();
        return Unit.INSTANCE;
    }

    /**
     * Calls block unconditionally. Repeat suppression is done only by the delegate.
     */
    public final void doInvoke() {
        block.invoke(arg1, arg2, arg3, arg4);
    }

    /**
     * Arity 0, because all four arguments are already bound.
     */
    public RunOnceFourArgCall(Function4 block, Object arg1, Object arg2, Object arg3, Object arg4) {
        super(0);
        this.block = block;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }
}
