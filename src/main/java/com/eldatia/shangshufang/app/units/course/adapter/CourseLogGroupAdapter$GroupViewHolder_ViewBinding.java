/*
 * Binds the four views of a course-log group row to its holder by resource id, and clears them
 * again on unbind. The constructor stores the holder and fills its fields at once. Each view must
 * exist, and each one except ll_group must also have the named class, or the lookup fails. Unbind
 * may run only once per binding: it nulls the stored target before clearing the fields, so a
 * second call throws.
 */
package com.eldatia.shangshufang.app.units.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.widget.MyListView;

public class CourseLogGroupAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private CourseLogGroupAdapter.GroupViewHolder target;

  public CourseLogGroupAdapter$GroupViewHolder_ViewBinding(CourseLogGroupAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    target.img_group = Utils.findRequiredViewAsType(source, R.id.img_group, "field 'img_group'", ImageView.class);
    // ll_group is declared as a plain View, so this lookup only requires the view to exist and
    // checks no subclass.
    target.ll_group = Utils.findRequiredView(source, R.id.ll_group, "field 'll_group'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", MyListView.class);
  }

  @Override
  public void unbind() {
    CourseLogGroupAdapter.GroupViewHolder target = this.target;
    // The saved target is checked before anything is cleared, so a repeated unbind fails loudly
    // and does not silently null fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
    target.img_group = null;
    target.ll_group = null;
    target.listView = null;
  }
}
