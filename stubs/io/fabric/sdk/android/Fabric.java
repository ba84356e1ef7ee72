// Stand-in for the Fabric crash-report SDK (not served by any registry): starting it with its kits
// does nothing, and no crash is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Returns void and takes any objects, unlike Fabric's with, which takes kits and returns the
     * Fabric instance.
     */
    public static void with(Context context, Object... kits) {
    }
}
