package com.eldero.android.platform.rxbus;

/**
 * One event on the bus: the tag it was posted under and its payload (may be null).
 */
public class BusEvent {

    public final String tag;
    public final Object data;

    public BusEvent(String tag, Object data) {
        this.tag = tag;
        this.data = data;
    }
}
