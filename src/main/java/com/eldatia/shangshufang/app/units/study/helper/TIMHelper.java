/*
 * Keeps one chat room membership at a time in a static instance. init leaves the previous room and
 * creates a helper for the new one; login2groupRoom then joins it through Rooms with this helper
 * as the member. Messages from Rooms arrive in onMessages, are converted to ChatRoomBean and
 * handed to the new-message listener. Sending builds a message under the room's nickname, passes
 * it to Rooms.send and reports the sent copy on the main thread.
 */
package com.eldatia.shangshufang.app.units.study.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldatia.shangshufang.app.units.study.model.ChatRoomBean;
import com.eldatia.shangshufang.app.units.study.model.StudyBaseBean;

import java.util.ArrayList;
import java.util.List;

import imroom.Rooms;

/** A live lesson's chat room (an IM group), one at a time: join, leave, send, and the messages of the others. */
public class TIMHelper implements Rooms.Member {
    /**
     * Null until init is first called, so getInstance returns null before that.
     */
    private static TIMHelper instance;
    private final StudyBaseBean.ChatRoom.Data room;
    private OnMessageSendListener sendListener;
    private OnNewMessageListener newMessageListener;

    public interface OnMessageSendListener {
        void onSendSuccess(ChatRoomBean sent);
    }

    public interface OnNewMessageListener {
        void onNewMessage(List<ChatRoomBean> messages);
    }

    private TIMHelper(StudyBaseBean.ChatRoom.Data room) {
        this.room = room;
    }

    /** Leaves the previous room, if any. */
    public static void init(Context context, StudyBaseBean.ChatRoom.Data room) {
        if (instance != null) instance.editGroupRoom();
        instance = new TIMHelper(room);
    }

    public static TIMHelper getInstance() {
        return instance;
    }

    /** Joins; the history arrives as new messages. */
    public void login2groupRoom() {
        Rooms.join(room.group_id, this);
    }

    public void editGroupRoom() {
        Rooms.leave(room.group_id, this);
    }

    public void setMessageSendListener(OnMessageSendListener listener) {
        sendListener = listener;
    }

    public void setNewMessageListener(OnNewMessageListener listener) {
        newMessageListener = listener;
    }

    public void sendTextMessage(String text) {
        send(text, null);
    }

    public void sendImageMessage(String path) {
        send(null, path);
    }

    private void send(String text, String image) {
        Rooms.Message m = new Rooms.Message();
        m.sender = room.nickname;
        m.text = text;
        m.image = image;
        // The bean is built from the message Rooms.send returns, not from m, so the listener sees
        // the returned fields, including time.
        ChatRoomBean sent = bean(Rooms.send(room.group_id, this, m));
        // The callback is posted to the main looper so the listener can update views. sendListener
        // is read when the post runs, not when send was called.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sendListener != null) sendListener.onSendSuccess(sent);
        });
    }

    @Override
    public void onMessages(List<Rooms.Message> messages) {
        List<ChatRoomBean> list = new ArrayList<>();
        for (Rooms.Message m : messages) list.add(bean(m));
        // An empty batch produces no callback, and without a listener the converted messages are
        // dropped.
        if (newMessageListener != null && !list.isEmpty()) newMessageListener.onNewMessage(list);
    }

    /**
     * Copies sender, text, image and time one to one; time keeps the Rooms value unchanged.
     */
    private static ChatRoomBean bean(Rooms.Message m) {
        ChatRoomBean b = new ChatRoomBean();
        b.sender = m.sender;
        b.text = m.text;
        b.image = m.image;
        b.time = m.time;
        return b;
    }
}
