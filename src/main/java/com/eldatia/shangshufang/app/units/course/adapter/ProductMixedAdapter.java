/*
 * Lists the members of a group buy, one row each, showing an avatar, a nickname and how many more
 * people are needed. That count comes from each MixedUserBean's need method, given the total set
 * through setAllNumber. The mixed flag hides every row's join button, and a tap on the button
 * reports the row's data position to the base adapter's item click listener. Both setters only
 * store a value, so rows already on screen keep their old state until they are bound again.
 */
package com.eldatia.shangshufang.app.units.course.adapter;

import android.content.Context;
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
import com.eldatia.shangshufang.app.model.MixedUserBean;
import com.eldatia.shangshufang.app.utils.ImageLoad;
import com.eldatia.shangshufang.app.utils.StringUtils;
import com.eldatia.shangshufang.app.utils.theme.Theme;

public class ProductMixedAdapter extends RecyclerArrayAdapter<MixedUserBean> {


    /**
     * The total given to each member's need method when its row is bound; it stays 0 until
     * setAllNumber is called.
     */
    private int all;
    /**
     * When true, every row bound afterwards hides its join button.
     */
    private boolean mixed;

    public ProductMixedAdapter(Context context) {
        super(context);
    }

    /**
     * No notify happens here, so set this before adding data, or refresh the rows yourself.
     */
    public void setAllNumber(int all) {
        this.all = all;
    }

    public void setMixed(boolean mixed) {
        this.mixed = mixed;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }


    class ViewHolder extends BaseViewHolder<MixedUserBean> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_tips)
        TextView tvTips;
        @BindView(R.id.tv_times)
        TextView tvTimes;
        @BindView(R.id.btn_confirm)
        SuperButton btnConfirm;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_product_mixed);
            ButterKnife.bind(this, itemView);
            btnConfirm.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                    .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                    .setUseShape();
        }

        @Override
        public void setData(MixedUserBean data) {
            ImageLoad.loadCircle(getContext(), ivCover, data.portrait);
            tvUserName.setText(data.nickname);
            // The count is highlighted from index 2, just after the two-character prefix, to 2
            // plus the count's length, so every digit of it and nothing else is coloured.
            String need = "还差" + data.need(all) + "人拼成";
            // For example, if need(all) returns 12 the tip has the count at indices 2 to 3, and
            // the end index passed in is 4.
            tvTips.setText(StringUtils.changeColor(need, 2, String.valueOf(data.need(all)).length() + 2, Theme.instance().color(R.color.secondary)));

            // Visibility is set on each bind, so a recycled row always follows the current mixed
            // flag.
            btnConfirm.setVisibility(mixed ? View.GONE : View.VISIBLE);

            itemView.setOnClickListener(view -> {
            });

            // The position is read when the tap happens, so it stays correct after items above the
            // row are added or removed.
            btnConfirm.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(getDataPosition());
                }
            });
        }
    }
}
