package com.eldatia.shangshufang.app.model;

/** A news item of news/listInfo. */
public class NewsBean {
    public String id;
    public String title;
    /**
     * time is kept as the server's text and is not parsed.
     */
    public String time;
}
