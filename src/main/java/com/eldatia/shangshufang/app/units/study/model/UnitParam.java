package com.eldatia.shangshufang.app.units.study.model;

import android.text.TextUtils;

import com.eldatia.shangshufang.app.model.ProductBean;
import com.eldatia.shangshufang.app.utils.JsonUtil;

import cn.net.liantigou.pdu.Pdu;

/** The study unit's param: the lesson (id, type, live_status) and its product. */
public class UnitParam {
    public String id, type, productType, productNo, productItemNo, live_status;

    /** The product (the pool's p.product.<productNo>, with the param's type and numbers); null without a product number. */
    public ProductBean buildProduct() {
        // A null or empty productNo means no product.
        if (TextUtils.isEmpty(productNo)) return null;
        ProductBean p = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
        // A product missing from the pool still yields a ProductBean, filled from the param alone.
        if (p == null) p = new ProductBean();
        // The param's type and numbers override whatever the pool held.
        p.type = productType;
        p.no = productNo;
        p.item_no = productItemNo;
        return p;
    }
}
