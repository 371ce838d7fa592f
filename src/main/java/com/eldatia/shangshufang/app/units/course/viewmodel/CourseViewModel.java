package com.eldatia.shangshufang.app.units.course.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.model.ProductBean;
import com.eldatia.shangshufang.app.utils.JsonUtil;
import com.eldatia.shangshufang.app.utils.RouteHelper;
import com.eldatia.shangshufang.app.utils.theme.Theme;

import cn.net.liantigou.pdu.Pdu;

/**
 * The course page's data: the product p.product.<productNo> and the texts and settings of the
 * unit data u.course.
 */
public class CourseViewModel {
    public String productNo = "";
    public ProductBean product;
    public String title, source, serverContent;
    public boolean collect, share;
    /** Kotlin reads it as the property getCoupon: the coupon button shows. */
    public boolean getCoupon;
    /** 1 QQ chat, 2 phone, 3 web page. */
    public int serverType;
    public Mixed mixed = new Mixed();
    public Common common = new Common();
    private JSONObject buttons = new JSONObject();

    public CourseViewModel(RouteHelper routeHelper) {
    }

    public void load() {
        // Null when the pool holds no such product.
        product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
        JSONObject unit = Pdu.dp.getJsonObject("u.course");
        // Missing unit data is read as empty, so the texts come out null and the flags false.
        if (unit == null) unit = new JSONObject();
        title = unit.getString("title");
        source = unit.getString("source");
        // collect and share are on only for the value 1.
        collect = unit.getIntValue("collect") == 1;
        share = unit.getIntValue("share") == 1;
        JSONObject m = unit.getJSONObject("mixed");
        if (m != null) {
            mixed.label = m.getString("label");
            mixed.right_text = m.getString("right_text");
        }
        // Replaced only when the key exists; otherwise the default with its own Succeed and Btn
        // stays.
        if (unit.containsKey("common")) common = unit.getObject("common", Common.class);
        if (unit.containsKey("button")) buttons = unit.getJSONObject("button");
        JSONObject service = unit.getJSONObject("service");
        // With no service, the type is 0, which matches none of 1, 2 or 3.
        serverType = service == null ? 0 : service.getIntValue("type");
        serverContent = service == null ? null : service.getString("content");
        // The coupon button shows only when the product has at least one coupon.
        getCoupon = product != null && product.coupons != null && !product.coupons.isEmpty();
    }

    /** The favourite icon of the product's collect state, which the collect reply updates in the pool. */
    public Bitmap getCollectBitmap() {
        // Only "1" in the pool counts as collected; any other or missing value gives the normal
        // icon.
        boolean on = "1".equals(Pdu.dp.get("p.product." + productNo + ".collected"));
        return Theme.instance().icon(on ? R.drawable.ic_menu_collect_select : R.drawable.ic_menu_collect_normal);
    }

    /** The add button's text for the way this product is owned (the order of CourseActivity's click). */
    public String getButtonAddText() {
        // Needs load() to have found a product. The order decides: free wins over share, share
        // over group, group over identity; "buy" is the rest.
        String way = product.isFree() ? "free" : product.isShare() ? "share" : mixed.mixed() ? "mixed"
                : product.isIdentitiyUse() ? "identity" : "buy";
        // A way missing from the button object gives null text.
        return buttons.getString(way);
    }

    public static class Mixed {
        public String label, right_text, selfMixedKey = "";

        /** The user is in a group of this product. */
        public boolean mixed() {
            // A null or empty key means the user is in no group.
            return !TextUtils.isEmpty(selfMixedKey);
        }
    }

    public static class Common {
        public String coupon, expiry;
        public Succeed succeed = new Succeed();

        public static class Succeed {
            public String text;
            public Btn btn = new Btn();
        }

        public static class Btn {
            public String group, qq;
        }
    }
}
