// Plain stand-in for the Tencent IM cloud's group chat (its SDK needs a native library and the cloud): chat rooms
// on this machine. Each room keeps its members and history; a joining member gets the history, a sent message
// goes to every other member. Deliveries come later on the main thread, as from the cloud.
package imroom;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Rooms {
    public interface Member {
        void onMessages(List<Message> messages);
    }

    public static class Message {
        public String sender, text, image;
        public long time;
    }

    private static final Map<String, List<Member>> members = new HashMap<>();
    private static final Map<String, List<Message>> history = new HashMap<>();

    public static synchronized void join(String room, Member member) {
        List<Member> list = list(members, room);
        if (!list.contains(member)) list.add(member);
        List<Message> past = new ArrayList<>(list(history, room));
        post(() -> member.onMessages(past));
    }

    public static synchronized void leave(String room, Member member) {
        list(members, room).remove(member);
    }

    /** Stores the message (stamped now) and delivers it to the room's other members; returns it. */
    public static synchronized Message send(String room, Member from, Message m) {
        m.time = System.currentTimeMillis();
        list(history, room).add(m);
        for (Member to : list(members, room)) {
            List<Message> one = new ArrayList<>();
            one.add(m);
            if (to != from) post(() -> to.onMessages(one));
        }
        return m;
    }

    /** Drops every room (a fresh cloud). */
    public static synchronized void clear() {
        members.clear();
        history.clear();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static <T> List<T> list(Map<String, List<T>> map, String room) {
        List<T> l = map.get(room);
        if (l == null) map.put(room, l = new ArrayList<>());
        return l;
    }
}
