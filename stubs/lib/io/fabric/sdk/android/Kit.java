// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not served on Maven Central): the base of the
// kits handed to Fabric.with, started once by it with the application context.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    protected void onStart(Context context) {
    }
}
