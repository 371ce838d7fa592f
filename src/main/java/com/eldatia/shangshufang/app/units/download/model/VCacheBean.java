package com.eldatia.shangshufang.app.units.download.model;

/** A cached lesson, kept as JSON in its download task's extendField; cacheFolder ends with a separator. */
public class VCacheBean {
    /**
     * m3u8 stays null until getAllCompleteTask fills it.
     */
    public String productNo, no, type, name, cacheFolder, m3u8;
}
