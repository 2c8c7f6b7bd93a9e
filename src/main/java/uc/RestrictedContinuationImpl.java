/*
 * Base for coroutine continuations that may only run with the empty coroutine context. The
 * constructor rejects a completion carrying any other context, and getContext is fixed to that
 * empty context.
 */
package uc;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

public abstract class RestrictedContinuationImpl extends BaseContinuationImpl {
    /**
     * A null completion passes without any check. A context equal to the empty one but not the
     * same instance is rejected.
     */
    public RestrictedContinuationImpl(Continuation<Object> completion) {
        super(completion);

        // The completion's context must be exactly EmptyCoroutineContext.INSTANCE or construction fails; getContext
        // always returns that value.
        if (completion != null && completion.getContext() != EmptyCoroutineContext.INSTANCE) {
            throw new IllegalArgumentException(
                    "Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
