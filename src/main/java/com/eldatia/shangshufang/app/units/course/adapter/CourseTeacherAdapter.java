/*
 * Shows a teacher card for each string key in the list. At bind time the key is joined to the
 * "p.teacher." prefix and looked up with Pdu.dp.getJsonObject. A found object is turned into a
 * TeacherBean whose name, title and summary fill the text views, and whose img is loaded as a
 * round avatar. A key with no entry clears all four views. The text colours come from the theme
 * once, when each holder is created.
 */
package com.eldatia.shangshufang.app.units.course.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.model.TeacherBean;
import com.eldatia.shangshufang.app.utils.ImageLoad;
import com.eldatia.shangshufang.app.utils.theme.Theme;

/**
 * Items are teacher keys, not teacher objects; the details are fetched while each row binds.
 */
public class CourseTeacherAdapter extends RecyclerArrayAdapter<String> {


    public CourseTeacherAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }


    class ViewHolder extends BaseViewHolder<String> {

        @BindView(R.id.img_head)
        ImageView imgHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.tv_desc)
        TextView tvDesc;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_teacher);
            ButterKnife.bind(this, itemView);
            // The colours are set once per holder, since binding changes only text and the image.
            tvName.setTextColor(Theme.instance().color(R.color.common333));
            tvPosition.setTextColor(Theme.instance().color(R.color.common999));
            tvDesc.setTextColor(Theme.instance().color(R.color.common666));
        }

        @Override
        public void setData(String data) {
            // When no entry exists for the key, the row is cleared, so a recycled holder does not
            // show the previous teacher.
            JSONObject teacherInfo = Pdu.dp.getJsonObject("p.teacher." + data);
            if (teacherInfo != null) {
                // The JSON object is written back to a string and parsed again to fill a
                // TeacherBean; for example, key "7" reads the entry "p.teacher.7".
                TeacherBean teacherBean = JSON.parseObject(teacherInfo.toJSONString(), TeacherBean.class);
                tvName.setText(teacherBean.name);
                tvPosition.setText(teacherBean.title);
                tvDesc.setText(teacherBean.summary);
                ImageLoad.loadCircle(getContext(), imgHead, teacherBean.img);
            } else {
                tvName.setText("");
                tvPosition.setText("");
                tvDesc.setText("");
                imgHead.setImageDrawable(null);
            }
        }
    }
}
