/*
 * Feeds a list of course items into an adapter-based list, one row per item, and styles each row
 * by ownership, free status and focus. getView inflates a row and wraps it in a ViewHolder, whose
 * constructor binds the views and applies theme colours. setData then fills the text, picks the
 * open or locked look through showOwn or showLock, and installs the click handlers. Clicks reach
 * the OnItemOperateListener only for unlocked rows other than the one matching focusId and
 * focusType. The listener is read at click time, so setting it after rows are shown still takes
 * effect.
 */
package com.eldatia.shangshufang.app.units.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.model.ProductSourceBean;
import com.eldatia.shangshufang.app.utils.DisplayUtil;
import com.eldatia.shangshufang.app.utils.theme.Theme;

import java.util.List;

public class CourseLogChildAdapter extends BaseAdapter {
    /**
     * The list is kept as passed in, and getCount and getItem read it directly. It must be
     * non-null, and every index from 0 to size-1 must hold an item.
     */
    List<ProductSourceBean> data;
    Context context;
    private boolean isOwn;
    /**
     * focusId and focusType together mark the focused item. A row is focused only when both equal
     * the bean's no and type; TextUtils.equals treats two nulls as equal.
     */
    private String focusId;
    private String focusType;
    private CourseLogAdapter.OnItemOperateListener onItemOperateListener;

    public CourseLogChildAdapter(List<ProductSourceBean> data, Context context, boolean isOwn, String focusId, String focusType) {
        this.data = data;
        this.context = context;
        this.isOwn = isOwn;
        this.focusId = focusId;
        this.focusType = focusType;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates and binds a new row without reusing convertView, so each row gets
        // its own holder and its own listeners.
        View item = LayoutInflater.from(context).inflate(R.layout.item_course_log, null);
        ViewHolder viewholder = new ViewHolder(item);
        viewholder.setData(data.get(position));
        return item;
    }

    public void setOnItemOperateListener(CourseLogAdapter.OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }

    class ViewHolder {
        @BindView(R.id.iv_type_icon)
        ImageView ivTypeIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_trial)
        SuperButton tvTrial;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.iv_operate)
        ImageView ivOperate;
        @BindView(R.id.lock_background)
        TextView lockBackground;
        View itemView;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
            // The trial button gets a primary-coloured outline and primary-coloured text from the
            // current theme.
            tvTrial.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvTrial.setTextColor(Theme.instance().color(R.color.primary));
            // Caps the name width so the icons beside it keep their room. On a 1080 px window at
            // density 3, 140 dp is about 420 px, which leaves about 660 px for the name.
            tvName.setMaxWidth(DisplayUtil.getWindowWidth(context) - DisplayUtil.dip2px(context, 140));
        }

        public void setData(final ProductSourceBean bean) {
            tvName.setText(bean.name);
            // The focused item is drawn in the primary colour and every other item in common333.
            if (TextUtils.equals(focusId, bean.no) && TextUtils.equals(focusType, bean.type)) {
                tvName.setTextColor(Theme.instance().color(R.color.primary));
            } else {
                tvName.setTextColor(Theme.instance().color(R.color.common333));
            }
            tvDesc.setText(bean.buildDesc(isOwn));
            tvDesc.setVisibility(TextUtils.isEmpty(bean.buildDesc(false)) ? View.GONE : View.VISIBLE);
            if (isOwn) {// 已买：不展示试看，不加锁
                tvTrial.setVisibility(View.GONE);
                lockBackground.setVisibility(View.GONE);
                showOwn(bean);
            } else {
                // For unowned items, is_free 1 shows the trial button and the open look. Any other
                // value, for example 0, shows the lock overlay and the lock icon instead.
                tvTrial.setVisibility(bean.is_free == 1 ? View.VISIBLE : View.GONE);
                lockBackground.setVisibility(bean.is_free == 1 ? View.GONE : View.VISIBLE);
                if (bean.is_free == 1) {
                    showOwn(bean);
                } else {
                    showLock(bean);
                }
            }
            // Both handlers check state at click time, and each of three cases swallows the click:
            // no listener, a visible lock overlay, or the focused item. Otherwise a row tap goes
            // to onItemClick and a tap on the operate icon goes to onItemButtonClick.
            itemView.setOnClickListener(view -> {
                if (onItemOperateListener == null) return;
                if (lockBackground.getVisibility() != View.GONE) return;
                if (TextUtils.equals(focusId, bean.no) && TextUtils.equals(focusType, bean.type))
                    return;
                onItemOperateListener.onItemClick(bean);
            });
            ivOperate.setOnClickListener(view -> {
                if (onItemOperateListener == null) return;
                if (lockBackground.getVisibility() != View.GONE) return;
                if (TextUtils.equals(focusId, bean.no) && TextUtils.equals(focusType, bean.type))
                    return;
                onItemOperateListener.onItemButtonClick(bean);
            });
        }

        /**
         * Sets the trial label, the type icon and the operate icon for each type. Practice and
         * exam get the do icon, and the other known types get the play icon. A null type makes the
         * switch throw NullPointerException, and unknown types leave the inflated defaults in
         * place.
         */
        public void showOwn(ProductSourceBean bean) {
            switch (bean.type) {
                case "vod":// 视频资料
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_video));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "voice":// 音频资料
                    tvTrial.setText("试听");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_audio));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "live":// 直播
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_live));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "practice":// 题卷
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_question_volume));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_do));
                    break;
                case "exam":// 考试
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_exam));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_do));
                    break;
                case "ebook":// 电子书
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_ebook));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                default:
                    break;
            }
        }

        /**
         * Uses the same labels and type icons as showOwn, but for every known type the operate
         * icon is the lock.
         */
        public void showLock(ProductSourceBean bean) {
            switch (bean.type) {
                case "vod":// 视频资料
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_video));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "voice":// 音频资料
                    tvTrial.setText("试听");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_audio));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "live":// 直播
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_live));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "practice":// 题卷
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_question_volume));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "exam":// 考试
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_exam));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "ebook":// 电子书
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_ebook));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                default:
                    break;
            }
        }
    }
}
