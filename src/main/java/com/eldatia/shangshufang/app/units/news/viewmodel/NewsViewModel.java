package com.eldatia.shangshufang.app.units.news.viewmodel;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/** The news categories, from the pool (u.course_list.category). */
public class NewsViewModel {
    /**
     * One shared instance. It holds no state, and each call reads the pool afresh.
     */
    private static final NewsViewModel INSTANCE = new NewsViewModel();

    public static NewsViewModel getInstance() {
        return INSTANCE;
    }

    public List<Category> getCategories() {
        List<Category> list = JSON.parseArray(Pdu.dp.get("u.course_list.category"), Category.class);
        // Absent data parses to null, so it is replaced by an empty list. Callers never get null.
        return list == null ? new ArrayList<>() : list;
    }

    /** A category; its children, if any, are shown as tags. */
    public static class Category implements Serializable {
        public String id;
        public String name;
        public boolean checked;
        public List<Category> child;
    }
}
