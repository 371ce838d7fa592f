package com.eldatia.shangshufang.app.utils;

import android.content.Context;

import com.eldatia.shangshufang.app.model.ProductBean;
import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.widget.TimeRunTextView;

import cn.net.liantigou.pdu.api.Api;

/** Builds what pages show or run from server data. */
public class DataStructureHelper {
    private final Context context;

    private DataStructureHelper(Context context) {
        this.context = context;
    }

    public static DataStructureHelper getInstance(Context context) {
        return new DataStructureHelper(context);
    }

    /** Opens the news item's page on the server in the web unit. */
    public String buildNewsDetailCmd(String newsId) {
        return "openUnit://webview?url=" + Api.server(context) + "page/news" + newsId;
    }

    /** The default case's amount, as the cases show it (CourseActivity.setCaseInfo). */
    public String buildPrice(BaseUnit unit, ProductBean p) {
        String amount = buildProductCase(p).amount;
        // Free wins over any amount; a missing amount shows as empty text.
        return p.isFree() ? "免费" : amount == null ? "" : amount;
    }

    public String buildOriginalPrice(BaseUnit unit, ProductBean p) {
        String amount = buildProductCase(p).amount_original;
        // Free products show no original price.
        return p.isFree() || amount == null ? "" : amount;
    }

    /** No case to pick for a product without cases or one that is not bought. */
    public boolean hideCase(BaseUnit unit, ProductBean p) {
        return p.case_list == null || p.case_list.isEmpty() || p.isFree() || p.isShare() || p.isIdentitiyUse();
    }

    public boolean isProductActive(ProductBean p) {
        // active_end is in seconds, so it is scaled to milliseconds before the comparison.
        return p.active_end * 1000 > System.currentTimeMillis();
    }

    /** Counts down to the end of the limited-time offer, or stops the view when there is none. */
    public void buildProductLimitTimeTips(ProductBean p, TimeRunTextView view) {
        if (isProductActive(p)) {
            // The view takes the end time in milliseconds.
            view.start(p.active_end * 1000);
        } else {
            view.cancle();
        }
    }

    /** The default case: the first one, or an empty case. */
    public ProductBean.Case buildProductCase(ProductBean p) {
        // Never null, so callers need no null check; the blank case stands for a product without
        // cases.
        return p.case_list != null && !p.case_list.isEmpty() ? p.case_list.get(0) : new ProductBean.Case();
    }
}
