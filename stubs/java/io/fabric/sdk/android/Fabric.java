// Stand-in for Fabric (io.fabric.sdk.android), which Maven Central does not serve. Starting kits is
// a no-op.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Fabric entry point. {@link #with} starts nothing.
 */
public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
