/*
 * Binds each ChatRoomBean to an item_chat_room row: a header line with sender and time, then
 * either the message text or its image.
 */
package com.eldatia.shangshufang.app.units.study.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldatia.shangshufang.app.R;
import com.eldatia.shangshufang.app.units.study.model.ChatRoomBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/** Chat messages: sender and time, then the text or the image. */
public class ChatRoomAdapter extends RecyclerArrayAdapter<ChatRoomBean> {
    public ChatRoomAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ChatRoomBean>(parent, R.layout.item_chat_room) {
            @Override
            public void setData(ChatRoomBean data) {
                ((TextView) itemView.findViewById(R.id.tv_sender)).setText(data.sender + "  " + DateFormat.format("HH:mm", data.time));
                TextView text = itemView.findViewById(R.id.tv_text);
                ImageView image = itemView.findViewById(R.id.iv_image);
                text.setText(data.text);
                // An image message hides the text view, and a text message hides the image view.
                // Both visibilities are set on every bind, so a recycled row never keeps the
                // previous item's view.
                text.setVisibility(data.image == null ? View.VISIBLE : View.GONE);
                image.setVisibility(data.image == null ? View.GONE : View.VISIBLE);
                // Glide is called only for image messages, loading the stored path into the image
                // view.
                if (data.image != null) Glide.with(getContext()).load(data.image).into(image);
            }
        };
    }
}
