package com.eldatia.shangshufang.app.units.study.model;

/** A chat room message: its sender, a text or an image path, and when it was sent (ms). */
public class ChatRoomBean {
    /**
     * A non-null image marks an image message for ChatRoomAdapter.
     */
    public String sender, text, image;
    public long time;
}
