package com.eldatia.shangshufang.app.model;

/** A teacher of the pool, p.teacher.<key>. */
public class TeacherBean {
    /**
     * All fields are plain text as the pool holds them.
     */
    public String name, title, summary, img;
}
