/*
 * Serializable key and display name pair for one area entry.
 */
package com.eldatia.shangshufang.app.model;

import java.io.Serializable;

public class AreaBean implements Serializable {
    public String key;
    public String name;
}
