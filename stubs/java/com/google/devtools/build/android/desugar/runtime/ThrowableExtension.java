// Stand-in for the desugar runtime's ThrowableExtension (com.google.devtools.build.android.desugar),
// which Maven Central does not serve. Android's own Throwable does the work.
package com.google.devtools.build.android.desugar.runtime;

/**
 * Helper that desugared code calls instead of Throwable methods.
 */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
