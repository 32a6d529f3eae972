package com.allator.data.events;

/**
 * A failed server call: the HTTP code (0 or -1 when no answer came) and the server's message.
 */
public class NetworkErrorEvent {

    private final int httpCode;
    private final String message;

    public NetworkErrorEvent(int httpCode, String message) {
        this.httpCode = httpCode;
        this.message = message;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getMessage() {
        return message;
    }
}
