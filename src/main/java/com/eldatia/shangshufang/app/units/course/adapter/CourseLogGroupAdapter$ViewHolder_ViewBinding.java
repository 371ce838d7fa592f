/*
 * Binds the six views of a single course-log lesson row to its holder by resource id, and clears
 * them on unbind. The constructor stores the holder and fills every field, failing if a view is
 * missing or is not of the expected class. tvTrial is checked as a SuperButton, not a TextView.
 * Unbind runs once: it nulls the stored target first, so a second call throws instead of clearing
 * the fields again.
 */
package com.eldatia.shangshufang.app.units.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.eldatia.shangshufang.app.R;

public class CourseLogGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CourseLogGroupAdapter.ViewHolder target;

  public CourseLogGroupAdapter$ViewHolder_ViewBinding(CourseLogGroupAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_type_icon, "field 'ivTypeIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // tvTrial must be a SuperButton, because the holder calls shape-styling methods on it right
    // after binding.
    target.tvTrial = Utils.findRequiredViewAsType(source, R.id.tv_trial, "field 'tvTrial'", SuperButton.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.ivOperate = Utils.findRequiredViewAsType(source, R.id.iv_operate, "field 'ivOperate'", ImageView.class);
    target.lockBackground = Utils.findRequiredViewAsType(source, R.id.lock_background, "field 'lockBackground'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseLogGroupAdapter.ViewHolder target = this.target;
    // Guard against double unbind; the target is nulled before its fields, so the holder is
    // released even though each field is cleared afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTypeIcon = null;
    target.tvName = null;
    target.tvTrial = null;
    target.tvDesc = null;
    target.ivOperate = null;
    target.lockBackground = null;
  }
}
