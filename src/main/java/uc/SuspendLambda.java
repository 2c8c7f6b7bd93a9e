/*
 * Base for suspending lambdas: a ContinuationImpl that also reports its parameter count through
 * getArity. While it has no completion, toString renders its lambda type.
 */
package uc;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class SuspendLambda extends ContinuationImpl implements FunctionBase<Object> {
    private final int arity;

    public SuspendLambda(int arity, Continuation<Object> completion) {
        super(completion);

        this.arity = arity;
    }

    public SuspendLambda(int arity) {
        // Builds the instance with no completion, so no context is taken from one and toString
        // shows the lambda type.
        this(arity, (Continuation<Object>)null);
    }

    @Override
    public int getArity() {
        return arity;
    }

    @Override
    public String toString() {
        // With no completion, toString renders the lambda type; otherwise it uses the inherited
        // rendering.
        if (getCompletion() == null) {
            String str = Reflection.renderLambdaToString(this);
            // Throws an exception naming the call if rendering yields null.
            Intrinsics.checkNotNullExpressionValue(str, "renderLambdaToString(this)");
            return str;
        }
        return super.toString();
    }
}
