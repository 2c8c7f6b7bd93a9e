package uc;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.CompletedContinuation;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the coroutine context and caches the continuation the context's interceptor wraps around
 * this one.
 */
public abstract class ContinuationImpl extends BaseContinuationImpl {
    private final CoroutineContext _context;

    /**
     * Holds the cached result of intercepted(); transient keeps it out of serialization.
     */
    private transient Continuation<Object> intercepted;

    /**
     * context may be null here, but getContext then fails with a NullPointerException.
     */
    public ContinuationImpl(Continuation<Object> completion, CoroutineContext context) {
        super(completion);

        _context = context;
    }

    public ContinuationImpl(Continuation<Object> completion) {
        // Without an explicit context, the completion's context is used; a null completion leaves
        // it null.
        this(completion, (completion != null) ? completion.getContext() : null);
    }

    @Override
    public CoroutineContext getContext() {
        // Throws rather than returning null when no context was given or derived.
        CoroutineContext context = _context;
        Intrinsics.checkNotNull(context);
        return context;
    }

    public final Continuation<Object> intercepted() {
        Continuation<Object> result = intercepted;
        // The value is computed once and then cached. If no element is found under that key or interceptContinuation
        // returns null, this object itself is used.
        if (result == null) {
            // Looked up on each first call after construction. After releaseIntercepted the field
            // is no longer null, so no new lookup happens.
            ContinuationInterceptor interceptor = getContext().get(ContinuationInterceptor.Key);
            if (interceptor == null || (result = interceptor.interceptContinuation(this)) == null) {
                result = this;
            }
            intercepted = result;
        }

        return result;
    }

    @Override
    public void releaseIntercepted() {
        Continuation<Object> intercepted = this.intercepted;

        // Release happens only when a distinct instance was produced; this itself is never passed
        // to releaseInterceptedContinuation.
        if (intercepted != null && intercepted != this) {
            // A distinct continuation came from this interceptor, so it must still be in the
            // context.
            CoroutineContext.Element interceptor = getContext().get(ContinuationInterceptor.Key);
            Intrinsics.checkNotNull(interceptor);

            ((ContinuationInterceptor)interceptor).releaseInterceptedContinuation(intercepted);
        }

        // The field is set to CompletedContinuation.INSTANCE in every case, so a later intercepted() sees a non-null value
        // and does not recompute.
        this.intercepted = CompletedContinuation.INSTANCE;
    }
}
