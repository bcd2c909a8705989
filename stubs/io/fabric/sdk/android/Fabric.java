// Stand-in for the Fabric SDK's entry point (not served by any registry): starting the kits is
// only written to android.util.Log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "Starting " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
        }
    }
}
