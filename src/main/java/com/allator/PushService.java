package com.allator;

import android.os.Bundle;

import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Push service: a new token goes to MainActivity, which sends it to the backend; a message's data
 * is posted sticky, so MainActivity routes it even when the push starts the app.
 */
public class PushService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        EventBus.getDefault().post(new BaseEvent(EventEnum.SEND_TOKEN, bundle));
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : message.getData().entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        EventBus.getDefault().postSticky(new BaseEvent(EventEnum.PUSH, bundle));
    }
}
