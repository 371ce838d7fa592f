package com.eldatia.shangshufang.app.model;

/** An open group of a group-buy product: its key, its leader and how many have joined. */
public class MixedUserBean {
    public String key, portrait, nickname;
    public int count;

    /** People still missing from a group of all. */
    public int need(int all) {
        // With all 5: count 3 gives 2, and count 6 gives 0, never a negative.
        return Math.max(0, all - count);
    }
}
