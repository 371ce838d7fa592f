/*
 * Bottom sheet that lists every case of a product as a priced row in the shared dialog_list
 * layout; tapping a row dismisses the sheet and passes that case to the MyClick given to the
 * constructor.
 */
package com.eldatia.shangshufang.app.widget.dialog;

import android.content.Context;

import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.model.ProductBean;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

/** Picks one of a product's cases. */
public class BottomCaseDialog extends BottomPopupView {
    private final List<ProductBean.Case> cases;
    private final MyClick click;

    public BottomCaseDialog(Context context, List<ProductBean.Case> cases, MyClick click) {
        super(context);
        this.cases = cases;
        this.click = click;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_list;
    }

    @Override
    protected void onCreate() {
        DialogRows.title(this, "选择班型");
        for (ProductBean.Case c : cases) {
            // The row text joins the case name and its amount with a yuan sign. The sheet is
            // dismissed before the callback runs.
            DialogRows.add(this, c.name + "  ¥" + c.amount, v -> {
                dismiss();
                click.onSelect(c);
            });
        }
    }

    public interface MyClick {
        void onSelect(ProductBean.Case c);
    }
}
