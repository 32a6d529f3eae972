// Stand-in for AppMetrica, a vendor's analytics cloud client that can't be had here: events go to the log.
package io.appmetrica.analytics;

import android.util.Log;

public final class AppMetrica {
    private AppMetrica() {
    }

    public static void reportEvent(String eventName) {
        Log.i("AppMetrica", eventName);
    }
}
