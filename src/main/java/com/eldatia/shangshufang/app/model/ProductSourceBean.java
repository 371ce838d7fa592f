package com.eldatia.shangshufang.app.model;

import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/**
 * A row of a course catalogue: a lesson, or (group != 0) a group of lessons in child.
 */
public class ProductSourceBean {
    public String type, no, name, url, desc, live_status;
    public int done, is_free, group, download;
    public List<ProductSourceBean> child;
    public boolean unfold;

    public String buildDesc(boolean isOwn) {
        String d = desc == null ? "" : desc;
        // Done is shown only when the product is owned and done > 0. Desc "" with done 3 gives the
        // two spaces followed by the count text.
        return isOwn && done > 0 ? d + "  已做" + done + "题" : d;
    }

    /** Takes item's done count from the pool's record of product productNo (u.course.record.<no>), a group's for each child. */
    public void buildRecord(String productNo, ProductSourceBean item) {
        // Children are filled in before the group's own record is read.
        if (item.child != null) {
            for (ProductSourceBean c : item.child) {
                c.buildRecord(productNo, c);
            }
        }
        String done = Pdu.dp.get("u.course.record." + productNo + "." + item.no);
        // A missing record leaves done as it was.
        if (!done.isEmpty()) {
            item.done = Integer.parseInt(done);
        }
    }
}
