/*
 * A group with key and name, and its child entries, each also a key and name.
 */
package com.eldatia.shangshufang.app.model;

import java.util.List;

public class SubjectGroupBean {
    public String key;
    public String name;
    public List<ChildBean> child;

    public static class ChildBean {
        public String key;
        public String name;
    }
}
