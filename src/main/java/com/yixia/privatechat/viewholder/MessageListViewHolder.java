/*
 * Binds one conversation row of the private-message list from a cursor: the avatar, the nickname,
 * the last message preview, the time and an unread-count badge. Each bind stores the friend id and
 * the system-account flag as a map tag on the swipe layout, and the friend id alone as the tag of
 * the delete view, so click handlers outside this class can identify the row. A tap on the row
 * hides the badge at once and then forwards the tap to the listener registered through
 * setOnItemClickListener.
 */
package com.yixia.privatechat.viewholder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.bean.MsgJson;
import com.yixia.privatechat.util.CelebrityUtil;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.ExpressionUtil;

import java.util.HashMap;
import java.util.Map;

public class MessageListViewHolder extends RecyclerViewCursorViewHolder {

    public final SimpleDraweeView header_iv;

    public final TextView name_tv;
    public final TextView message_tv;
    public final TextView time_tv;

    public final BGASwipeItemLayout swipeItemLayout;

    public final TextView tv_item_bgaswipe_delete;

    public final TextView unReadNumber;

    ImageView celebrity_vip;

    public final TextView item_line;
    public RelativeLayout no_more_view;
    private int isPlayer;

    Context mContext;


    /**
     * Set from outside through setOnItemClickListener. While it is null, a tap only hides the
     * badge.
     */
    View.OnClickListener onClickListener;

    public MessageListViewHolder(View itemView, Context mContext) {
        super(itemView);
        this.mContext = mContext;
        swipeItemLayout = (BGASwipeItemLayout) itemView.findViewById(R.id.swipe_item);

        header_iv = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
        name_tv = (TextView) itemView.findViewById(R.id.name_tv);
        message_tv = (TextView) itemView.findViewById(R.id.message_tv);
        time_tv = (TextView) itemView.findViewById(R.id.time_tv);
        tv_item_bgaswipe_delete = (TextView) itemView.findViewById(R.id.tv_item_bgaswipe_delete);
        unReadNumber = (TextView) itemView.findViewById(R.id.unReadNumber);
        celebrity_vip = (ImageView)itemView.findViewById(R.id.celebrity_vip);
        item_line = (TextView) itemView.findViewById(R.id.item_line);
        no_more_view = (RelativeLayout) itemView.findViewById(R.id.no_more_view);
        swipeItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge is hidden locally before the listener runs. It shows again only if a
                // later bind still reads a positive unread count.
                unReadNumber.setVisibility(View.GONE);
                if(onClickListener!=null)onClickListener.onClick(v);
            }
        });
    }

    @Override
    public void bindCursor(Cursor cursor)
    {
        // A new ExpressionUtil is built on every bind. It turns the parsed preview into the styled
        // text shown in message_tv.
        ExpressionUtil expressionUtil = new ExpressionUtil(mContext);
        MsgJson msgJson = MsgJson.toBean(cursor.getString(cursor.getColumnIndex("lastdisplaytext")));
        String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        int messageCount  = cursor.getInt(cursor.getColumnIndex("unreadmessagecount"));
        int vtype  = cursor.getInt(cursor.getColumnIndex("vtype"));
        final long friend_id =  cursor.getLong(cursor.getColumnIndex("friendid"));
        final int isSys = cursor.getInt(cursor.getColumnIndex("issysaccount"));

        // The values are autoboxed, so anything reading this tag gets a Long under "friendid" and
        // an Integer under "isSys".
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("friendid", friend_id);
        data.put("isSys", isSys);
        swipeItemLayout.setTag(data);

        // A null avatar leaves the image unchanged, so a recycled holder can keep the previous
        // row's picture.
        if (avatar != null)
        {
            header_iv.setImageURI(Uri.parse(avatar));
        }

        name_tv.setText(cursor.getString(cursor.getColumnIndex("nickname")));
        // When toBean yields null, the raw column text is shown as it is, without expression or
        // status rendering.
        if(msgJson==null){
            message_tv.setText(cursor.getString(cursor.getColumnIndex("lastdisplaytext")));
        }else{
            expressionUtil.tagToExpression(mContext, message_tv, msgJson.getLastdisplaytext(), msgJson.getSendstatus(), msgJson.getReadstatus(), msgJson.getMessagetype(), false);
        }
        time_tv.setText(DateUtil.formatTimeCustomTwo(cursor.getLong(cursor.getColumnIndex("updatetime"))));

        tv_item_bgaswipe_delete.setTag(friend_id);

        // The footer is reset first so that a recycled holder does not carry it over from an
        // earlier last row.
        no_more_view.setVisibility(View.GONE);
        // Only the last row hides its divider line.
        if(cursor.getPosition() == cursor.getCount()-1){
            item_line.setVisibility(View.GONE);
            // Position 19 is the twentieth row, so the "no more" footer appears only when the list
            // has at least 21 rows.
            if(cursor.getPosition() > 19){
                no_more_view.setVisibility(View.VISIBLE);
            }
        }else{
            item_line.setVisibility(View.VISIBLE);
        }

        // The badge's existing params are changed in place and applied again below, so its size
        // follows the count range.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) unReadNumber.getLayoutParams();
        // Examples: 150 unread shows "..." in a 20x15dp badge, 42 shows "42" at the same size, 5
        // shows "5" in a 16x16dp framed badge, and 0 hides the badge.
        if (messageCount > 99)
        {
            unReadNumber.setText("...");
            unReadNumber.setBackgroundResource(R.drawable.tip_big_img_wite);
            layoutParams.width = DensityUtil.dp2px(mContext, 20);
            layoutParams.height = DensityUtil.dp2px(mContext, 15);
            unReadNumber.setVisibility(View.VISIBLE);

        }else if(messageCount > 9){
            unReadNumber.setText(messageCount + "");
            unReadNumber.setBackgroundResource(R.drawable.tip_big_img_wite);
            layoutParams.width = DensityUtil.dp2px(mContext, 20);
            layoutParams.height = DensityUtil.dp2px(mContext, 15);
            unReadNumber.setVisibility(View.VISIBLE);
        }
        else if (messageCount > 0)
        {
            unReadNumber.setText(messageCount + "");
            unReadNumber.setBackgroundResource(R.drawable.shape_unread_msg_white_frame_bg);
            layoutParams.width = DensityUtil.dp2px(mContext, 16);
            layoutParams.height = DensityUtil.dp2px(mContext, 16);
            unReadNumber.setVisibility(View.VISIBLE);
        } else
        {
            unReadNumber.setVisibility(View.GONE);
        }

        unReadNumber.setLayoutParams(layoutParams);


        CelebrityUtil.setCelebrityHeadVipWhite(celebrity_vip,vtype);
    }

    /**
     * Left empty on purpose: this row has nothing to stop when it leaves the screen.
     */
    @Override
    public void onViewDetached()
    {
    }


    public void setOnItemClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

}
