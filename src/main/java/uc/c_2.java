package uc;

import ad.j_2;

public abstract class c_2 extends a_2 {
    private final sc.f _context;

    /**
     * Holds the cached result of intercepted(); transient keeps it out of serialization.
     */
    private transient sc.d_2<Object> intercepted;

    public c_2(sc.d_2<Object> completion, sc.f context) {
        super(completion);

        _context = context;
    }

    public c_2(sc.d_2<Object> completion) {
        // Without an explicit context, the completion's context is used; a null completion leaves
        // it null.
        this(completion, (completion != null) ? completion.getContext() : null);
    }

    @Override
    public sc.f getContext() {
        sc.f context = _context;
        j_2.c(context);
        return context;
    }

    public final sc.d_2<Object> intercepted() {
        sc.d_2<Object> d = intercepted;
        // The value is computed once and then cached. If no element is found under that key or q
        // returns null, this object itself is used.
        if (d == null) {
            sc.e_2 e = getContext().get(sc.e_2.a_2.a);
            if (e == null || (d = e.q(this)) == null) {
                d = this;
            }
            intercepted = d;
        }

        return d;
    }

    @Override
    public void releaseIntercepted() {
        sc.d_2<Object> intercepted = this.intercepted;

        // Release happens only when a distinct instance was produced; this itself is never passed
        // to x.
        if (intercepted != null && intercepted != this) {
            sc.f.b_2 context = getContext().get(sc.e_2.a_2.a);
            j_2.c(context);

            ((sc.e_2)context).x(intercepted);
        }

        // The field is set to b_2.a in every case, so a later intercepted() sees a non-null value
        // and does not recompute.
        this.intercepted = b_2.a;
    }
}
