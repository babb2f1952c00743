// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, not served on Maven Central). Keeps the
// one instance and the kits it was started with, starts each kit once; sends nothing anywhere. Called
// members only, and getKit to read a kit back.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = Collections.unmodifiableList(Arrays.asList(kits));
    }

    /** Starts Fabric once, with the application context; later calls return the running instance. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(context.getApplicationContext(), kits);
            for (Kit kit : kits) {
                kit.onStart(singleton.context);
            }
        }
        return singleton;
    }

    /** The running instance's kit of the given type, or null. */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        if (singleton != null) {
            for (Kit kit : singleton.kits) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
        }
        return null;
    }
}
