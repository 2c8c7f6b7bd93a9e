package app.compat;

import ad.NullChecks;

public class ThrowableSuppressor extends vc.PlatformSupport {

    /**
     * Both arguments must be non-null; the exception is then recorded as suppressed on cause.
     */
    @Override
    public final void addSuppressed(Throwable cause, Throwable exception) {
        NullChecks.checkParameterNotNull(cause, "cause");
        NullChecks.checkParameterNotNull(exception, "exception");
        cause.addSuppressed(exception);
    }
}
