/*
 * Bottom sheet with one row per coupon. A tap posts the product number and coupon id to
 * coupon/receive through the hosting BaseActivity. When the result comes back, that row is
 * relabelled as claimed and disabled. The sheet stays open, so several coupons can be claimed in
 * turn.
 */
package com.eldatia.shangshufang.app.widget.dialog;

import android.content.Context;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.base.BaseActivity;
import com.eldatia.shangshufang.app.model.CouponBean;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The coupons of a product the user can claim; each row claims its coupon (context: the page). */
public class CouponDialog extends BottomPopupView {
    private final String productNo;
    private final List<CouponBean> coupons;

    public CouponDialog(Context context, String productNo, List<CouponBean> coupons) {
        super(context);
        this.productNo = productNo;
        this.coupons = coupons;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_list;
    }

    @Override
    protected void onCreate() {
        DialogRows.title(this, "领取优惠券");
        for (CouponBean c : coupons) {
            // The listener is attached after the row is created because the click handler needs
            // the row itself in order to relabel it.
            Button row = DialogRows.add(this, c.name + "  ¥" + c.amount + "  领取", null);
            row.setOnClickListener(v -> {
                // A LinkedHashMap keeps no before id in the JSON body.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("no", productNo);
                params.put("id", c.id);
                ((BaseActivity) getContext()).doApi("coupon/receive", JSON.toJSONString(params), result -> {
                    // This runs only in the doApi result callback, so the row keeps its original
                    // label and stays enabled until then.
                    row.setText(c.name + "  ¥" + c.amount + "  已领取");
                    row.setEnabled(false);
                });
            });
        }
    }
}
