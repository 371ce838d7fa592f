/*
 * Binds the five views of a group-buy member row to its holder by resource id, and clears them on
 * unbind. The constructor stores the holder and fills its fields, failing if a view is missing or
 * has the wrong class; btnConfirm must be a SuperButton. Unbind may run only once, because the
 * stored target is nulled before the fields and a second call throws.
 */
package com.eldatia.shangshufang.app.units.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.eldatia.shangshufang.app.R;

public class ProductMixedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductMixedAdapter.ViewHolder target;

  public ProductMixedAdapter$ViewHolder_ViewBinding(ProductMixedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvTimes = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tvTimes'", TextView.class);
    // btnConfirm must be a SuperButton, because the holder styles it through that class's
    // shape-selector methods.
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", SuperButton.class);
  }

  @Override
  public void unbind() {
    ProductMixedAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind call fail at the check above.
    this.target = null;

    target.ivCover = null;
    target.tvUserName = null;
    target.tvTips = null;
    target.tvTimes = null;
    target.btnConfirm = null;
  }
}
