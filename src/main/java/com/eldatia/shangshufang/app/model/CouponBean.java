package com.eldatia.shangshufang.app.model;

/** A coupon the user can claim. */
public class CouponBean {
    /**
     * amount is server text. Convert it before doing any arithmetic with it.
     */
    public String id, name, amount;
}
