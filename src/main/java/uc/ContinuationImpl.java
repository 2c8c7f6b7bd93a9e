package uc;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.CompletedContinuation;
import kotlin.jvm.internal.Intrinsics;

public abstract class ContinuationImpl extends BaseContinuationImpl {
    private final CoroutineContext _context;

    /**
     * Holds the cached result of intercepted(); transient keeps it out of serialization.
     */
    private transient Continuation<Object> intercepted;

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
        CoroutineContext context = _context;
        Intrinsics.checkNotNull(context);
        return context;
    }

    public final Continuation<Object> intercepted() {
        Continuation<Object> d = intercepted;
        // The value is computed once and then cached. If no element is found under that key or interceptContinuation
        // returns null, this object itself is used.
        if (d == null) {
            ContinuationInterceptor e = getContext().get(ContinuationInterceptor.Key);
            if (e == null || (d = e.interceptContinuation(this)) == null) {
                d = this;
            }
            intercepted = d;
        }

        return d;
    }

    @Override
    public void releaseIntercepted() {
        Continuation<Object> intercepted = this.intercepted;

        // Release happens only when a distinct instance was produced; this itself is never passed
        // to releaseInterceptedContinuation.
        if (intercepted != null && intercepted != this) {
            CoroutineContext.Element context = getContext().get(ContinuationInterceptor.Key);
            Intrinsics.checkNotNull(context);

            ((ContinuationInterceptor)context).releaseInterceptedContinuation(intercepted);
        }

        // The field is set to CompletedContinuation.INSTANCE in every case, so a later intercepted() sees a non-null value
        // and does not recompute.
        this.intercepted = CompletedContinuation.INSTANCE;
    }
}
