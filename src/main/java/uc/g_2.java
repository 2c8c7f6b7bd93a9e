package uc;

public abstract class g_2 extends a_2 {
    public g_2(sc.d_2<Object> completion) {
        super(completion);

        // The completion's context must be exactly sc.g_2.a or construction fails; getContext
        // always returns that value.
        if (completion != null && completion.getContext() != sc.g_2.a) {
            throw new IllegalArgumentException(
                    "Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    @Override
    public final sc.f getContext() {
        return sc.g_2.a;
    }
}
