/*
 * Binds the four views of a teacher card to its holder by resource id, and clears them on unbind.
 * The constructor stores the holder and fills its fields, failing if a view is missing or is not
 * the expected ImageView or TextView. Unbind may run once: the stored target is nulled first, so a
 * second call throws.
 */
package com.eldatia.shangshufang.app.units.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shangshufang.app.R;

public class CourseTeacherAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CourseTeacherAdapter.ViewHolder target;

  public CourseTeacherAdapter$ViewHolder_ViewBinding(CourseTeacherAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseTeacherAdapter.ViewHolder target = this.target;
    // A second unbind throws here, because the target was already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.tvName = null;
    target.tvPosition = null;
    target.tvDesc = null;
  }
}
