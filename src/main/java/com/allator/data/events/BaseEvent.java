package com.allator.data.events;

import android.os.Bundle;

/**
 * An EventBus message: its kind, and either a Bundle of data or a success flag.
 */
public class BaseEvent {

    private final EventEnum type;
    private Bundle bundle;
    private boolean success;

    public BaseEvent(EventEnum type) {
        this.type = type;
    }

    public BaseEvent(EventEnum type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    public BaseEvent(EventEnum type, boolean success) {
        this.type = type;
        this.success = success;
    }

    public EventEnum getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isSuccess() {
        return success;
    }
}
