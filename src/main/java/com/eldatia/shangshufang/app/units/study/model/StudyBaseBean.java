package com.eldatia.shangshufang.app.units.study.model;

import java.io.Serializable;
import java.util.List;

/** The study/baseInfo reply: the lesson, its teacher page, intro tabs (IntroBean JSON each) and a live lesson's chat room. */
public class StudyBaseBean {
    /**
     * Field names match the reply's JSON keys. Renaming a field stops it from being filled.
     */
    public Base base;
    public String teacher_url;
    public List<String> label;
    public ChatRoom chat_room;

    /** The lesson: two stream qualities and the saved position (s). */
    public static class Base {
        public String id, name, url, sd_url;
        public int process;
    }

    public static class ChatRoom {
        public Data data;

        /** The room (IM group) and the name this user chats under. */
        public static class Data implements Serializable {
            public String group_id, nickname;
        }
    }
}
