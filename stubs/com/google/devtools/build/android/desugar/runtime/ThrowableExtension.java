// Stand-in for the desugar runtime's ThrowableExtension (static Throwable helpers that desugared code calls).
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    /**
     * Prints the throwable and its stack trace to standard error, as Throwable.printStackTrace does.
     */
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
