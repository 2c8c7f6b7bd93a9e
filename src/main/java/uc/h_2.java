package uc;

import ad.j_2;
import ad.t_2;
import ad.u_2;

public abstract class h_2 extends c_2 implements ad.g_2<Object> {
    /**
     * Fixed at construction and reported unchanged by getArity.
     */
    private final int arity;

    public h_2(int arity, sc.d_2<Object> completion) {
        super(completion);

        this.arity = arity;
    }

    public h_2(int arity) {
        this(arity, (sc.d_2<Object>)null);
    }

    @Override
    public int getArity() {
        return arity;
    }

    @Override
    public String toString() {
        // With no completion, toString uses u_2.a(this); otherwise it uses the inherited
        // rendering.
        if (getCompletion() == null) {
            t_2.a.getClass();

            String str = u_2.a(this);
            j_2.e(str, "renderLambdaToString(this)");
            return str;
        }
        return super.toString();
    }
}
