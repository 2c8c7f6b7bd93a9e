/*
 * Routes Kotlin's platform hook for recording a suppressed exception to Throwable.addSuppressed,
 * after rejecting null arguments with Kotlin's parameter checks.
 */
package app.compat;

import kotlin.jvm.internal.Intrinsics;

public class ThrowableSuppressor extends kotlin.internal.PlatformImplementations {

    @Override
    public final void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        cause.addSuppressed(exception);
    }
}
