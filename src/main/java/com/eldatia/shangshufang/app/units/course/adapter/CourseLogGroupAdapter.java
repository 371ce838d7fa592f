/*
 * Lists a course catalogue in a recycler where each item's group value chooses the row kind. A
 * value of 0 gives a lesson row; any other value gives a collapsible group row that nests its
 * child entries in a list backed by a new CourseLogChildAdapter. Both holders read the adapter's
 * shared isOwn, focusId, focusType and operate listener, and group rows hand the same values on to
 * every child adapter they create. Lesson rows choose a trial badge, lock overlay and icons from
 * ownership, is_free and type, highlight the focused entry, and forward taps unless the row is
 * locked or already focused. refresh and refreshCount change state and then rebind every row.
 */
package com.eldatia.shangshufang.app.units.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.model.ProductSourceBean;
import com.eldatia.shangshufang.app.utils.DisplayUtil;
import com.eldatia.shangshufang.app.utils.theme.Theme;
import com.eldatia.shangshufang.app.widget.MyListView;

/**
 * 课程目录
 */

public class CourseLogGroupAdapter extends RecyclerArrayAdapter<ProductSourceBean> {

    /**
     * When true, every lesson row is shown unlocked, with no trial badge and no lock overlay,
     * whatever its is_free value.
     */
    private boolean isOwn;
    /**
     * Together with focusType, identifies the focused entry: a row whose no and type both match is
     * highlighted, and taps on it are ignored.
     */
    private String focusId;
    private String focusType;
    /**
     * Read by lesson rows when a tap happens, but copied into child adapters when a group row
     * binds.
     */
    private CourseLogAdapter.OnItemOperateListener onItemOperateListener;


    public CourseLogGroupAdapter(Context context, boolean isOwn, String focusId, String focusType) {
        super(context);
        this.isOwn = isOwn;
        this.focusId = focusId;
        this.focusType = focusType;
    }

    /**
     * notifyDataSetChanged rebinds every row, so group rows also build new child adapters that
     * carry the new ownership flag.
     */
    public void refresh(boolean isOwn) {
        this.isOwn = isOwn;
        notifyDataSetChanged();
    }

    /**
     * Only top-level items are visited; each one is passed to its own buildRecord along with the
     * type, and the rebind afterwards shows whatever that changed.
     */
    public void refreshCount(String type) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).buildRecord(type, getItem(i));
        }
        notifyDataSetChanged();
    }

    /**
     * True as soon as one top-level item has download equal to 1; an empty list, or items whose
     * download values are all other than 1, give false. Children nested under groups are not
     * inspected here.
     */
    public boolean canCache() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).download == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from the item's group field, so 0 gives a lesson row and any other
        // number gives a group row.
        if (viewType == 0) {
            return new ViewHolder(parent);
        } else {
            return new GroupViewHolder(parent);
        }
    }

    @Override
    public int getViewType(int position) {
        return getItem(position).group;
    }

    /**
     * Call this before rows bind so that group rows pass the listener to their child adapters;
     * lesson rows pick up a later change because they read the field only when tapped.
     */
    public void setOnItemOperateListener(CourseLogAdapter.OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }

    /**
     * Holder for a single lesson row; the layout and the view class checks come from the matching
     * binding class.
     */
    class ViewHolder extends BaseViewHolder<ProductSourceBean> {

        @BindView(R.id.iv_type_icon)
        ImageView ivTypeIcon;
        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.tv_trial)
        SuperButton tvTrial;
        @BindView(R.id.iv_operate)
        ImageView ivOperate;
        @BindView(R.id.lock_background)
        TextView lockBackground;
        @BindView(R.id.tv_desc)
        TextView tvDesc;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_log);
            ButterKnife.bind(this, itemView);
            // The theme colours are applied once, when the holder is created, and stay the same
            // across rebinds.
            tvTrial.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvTrial.setTextColor(Theme.instance().color(R.color.primary));
            // Caps the name width at the window width minus 140 dp converted by dip2px; for
            // example, a 1080 px window where 140 dp converts to 420 px allows at most 660 px for
            // the name.
            tvName.setMaxWidth(DisplayUtil.getWindowWidth(getContext()) - DisplayUtil.dip2px(getContext(), 140));
        }

        @Override
        public void setData(ProductSourceBean data) {
            tvName.setText(data.name);
            // Both the number and the type must match. TextUtils.equals treats two nulls as equal,
            // so a null focusId also matches items whose no is null.
            if (TextUtils.equals(focusId, data.no) && TextUtils.equals(focusType, data.type)) {
                tvName.setTextColor(Theme.instance().color(R.color.primary));
            } else {
                tvName.setTextColor(Theme.instance().color(R.color.common333));
            }

            tvDesc.setText(data.buildDesc(isOwn));
            // The text depends on isOwn, but whether the view shows depends only on
            // buildDesc(false), whichever ownership state is current.
            tvDesc.setVisibility(TextUtils.isEmpty(data.buildDesc(false)) ? View.GONE : View.VISIBLE);
            // Owned rows hide the badge and the overlay and use the open icons. Otherwise is_free
            // equal to 1 shows the trial badge with open icons, and any other value shows the lock
            // overlay and the lock icon.
            if (isOwn) {
                tvTrial.setVisibility(View.GONE);
                lockBackground.setVisibility(View.GONE);
                showOwn(data);
            } else {
                tvTrial.setVisibility(data.is_free == 1 ? View.VISIBLE : View.GONE);
                lockBackground.setVisibility(data.is_free == 1 ? View.GONE : View.VISIBLE);
                if (data.is_free == 1) {
                    showOwn(data);
                } else {
                    showLock(data);
                }
            }
            // Taps go through only when the lock overlay is hidden, so locked rows ignore them. A
            // tap on the focused entry returns early, and the listener is checked for null at tap
            // time.
            itemView.setOnClickListener(view -> {
                if (onItemOperateListener != null && lockBackground.getVisibility() == View.GONE) {
                    if (TextUtils.equals(focusId, data.no) && TextUtils.equals(focusType, data.type)) {
                        return;
                    }
                    onItemOperateListener.onItemClick(data);
                }
            });
            // The operate icon uses the same gate as the row, but reports onItemButtonClick
            // instead of onItemClick.
            ivOperate.setOnClickListener(view -> {
                if (onItemOperateListener != null && lockBackground.getVisibility() == View.GONE) {
                    if (TextUtils.equals(focusId, data.no) && TextUtils.equals(focusType, data.type)) {
                        return;
                    }
                    onItemOperateListener.onItemButtonClick(data);
                }
            });
        }

        /**
         * The type sets the trial label, the type icon and the operate icon. vod, voice, live and
         * ebook get the play icon, while practice and exam get the do icon with an empty trial
         * label. A type not listed here changes none of these three views.
         */
        public void showOwn(ProductSourceBean data) {
            switch (data.type) {
                case "vod":
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_video));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "voice":
                    tvTrial.setText("试听");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_audio));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "live":
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_live));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "practice":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_question_volume));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_do));
                    break;
                case "exam":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_exam));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_do));
                    break;
                case "ebook":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_ebook));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
            }
        }

        /**
         * Mirrors showOwn for the label and the type icon, but every listed type gets the lock
         * icon as its operate icon.
         */
        public void showLock(ProductSourceBean data) {
            switch (data.type) {
                case "vod":
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_video));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "voice":
                    tvTrial.setText("试听");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_audio));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "live":
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_live));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "practice":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_question_volume));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "exam":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_exam));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "ebook":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_ebook));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
            }
        }
    }


    /**
     * Holder for a group header whose click folds or unfolds a nested list of the group's
     * children.
     */
    class GroupViewHolder extends BaseViewHolder<ProductSourceBean> {
        @BindView(R.id.tv_label)
        TextView tvLabel;
        @BindView(R.id.img_group)
        ImageView img_group;
        @BindView(R.id.ll_group)
        View ll_group;
        @BindView(R.id.listView)
        MyListView listView;

        public GroupViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_log_group_new);
            ButterKnife.bind(this, itemView);
            tvLabel.setTextColor(Theme.instance().color(R.color.common666));
        }


        @Override
        public void setData(ProductSourceBean data) {
            tvLabel.setText(data.name);
            // Each click flips data.unfold and shows or hides the nested list, turning the arrow
            // to 90 degrees when open and back to 0 when closed.
            ll_group.setOnClickListener(v -> {
                data.unfold = !data.unfold;
                if (data.unfold) {
                    listView.setVisibility(View.VISIBLE);
                    img_group.setRotation(90);
                } else {
                    listView.setVisibility(View.GONE);
                    img_group.setRotation(0);
                }
            });
            // unfold is reset on every bind, so the branch below always collapses the group, and
            // any rebind, including refresh or refreshCount, folds open groups again.
            data.unfold = false;
            if (data.unfold) {
                listView.setVisibility(View.VISIBLE);
                img_group.setRotation(90);
            } else {
                listView.setVisibility(View.GONE);
                img_group.setRotation(0);
            }

            // A new child adapter is built on every bind, with the ownership, focus and listener
            // values current at that moment.
            CourseLogChildAdapter courseLogChildAdapter = new CourseLogChildAdapter(data.child, getContext(), isOwn, focusId, focusType);
            courseLogChildAdapter.setOnItemOperateListener(onItemOperateListener);
            listView.setAdapter(courseLogChildAdapter);

        }

    }
}
