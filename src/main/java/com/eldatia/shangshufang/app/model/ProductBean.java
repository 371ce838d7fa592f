package com.eldatia.shangshufang.app.model;

import java.io.Serializable;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/**
 * A product (course) of the pool, p.product.<no>. How it can be owned: is_free (add), is_share
 * (unlock by sharing), associated_no (the identity product that lets one add it), else buying.
 */
public class ProductBean implements Serializable {
    public String no, item_no, type, name, tag, view_number, expiry, associated_no;
    public int is_free, is_share;
    /** End of the limited-time offer, seconds since 1970; 0 for none. */
    public long active_end;
    /**
     * Every field type must be Serializable, or serializing the product fails. This applies to any
     * field added later.
     */
    public List<String> coupons, teachers;
    public List<IntroBean> intro;
    public List<Case> case_list;
    public QQ qq;

    /** The user owns it: p.product.<no>.own in the pool, which the server's replies keep current. */
    public boolean isOwn() {
        // Only the exact text "1" counts. A missing key reads "" and means not owned.
        return "1".equals(Pdu.dp.get("p.product." + no + ".own"));
    }

    /** Opened with jump "identity", an identity holder studies the identity's courses without adding them. */
    public boolean isOwn(String identity) {
        // && binds tighter than ||, so this is isOwn() || ("identity" jump && hasIdentity()).
        return isOwn() || "identity".equals(identity) && hasIdentity();
    }

    public boolean isFree() {
        return is_free == 1;
    }

    public boolean isShare() {
        return is_share == 1;
    }

    public boolean isIdentitiyUse() {
        // Both null and "" mean the product has no identity product.
        return associated_no != null && !associated_no.isEmpty();
    }

    /** The user owns the identity product. */
    public boolean hasIdentity() {
        // This reads the identity product's own flag, not this product's.
        return isIdentitiyUse() && "1".equals(Pdu.dp.get("p.product." + associated_no + ".own"));
    }

    /** A way to buy: price, validity and, for type "mixed", the group size. */
    public static class Case implements Serializable {
        public String id = "", type, name, amount, amount_original;
        public int people;
        public Period period;

        /** type "period": value is a number of days; else an end date. */
        public static class Period implements Serializable {
            public String type, value;
        }
    }

    /** type "group": the class group, key android; else a QQ number, value. */
    public static class QQ implements Serializable {
        public String type, android, value;
    }
}
