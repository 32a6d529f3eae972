// Stand-in for Firebase Cloud Messaging's message: its data pairs.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            // Copies every key and turns any value into a string. Firebase keeps only string
            // values and drops its reserved keys.
            data.put(key, String.valueOf(bundle.get(key)));
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
