/*
 * Holds one int message code, which can be read through the field or the getter and changed after
 * construction.
 */
package com.selvilix.activity.receiver;

public class MessageEvent {
    public int message;

    public MessageEvent(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }
}
