/*
 * Renders a picture message in a chat, as an incoming bubble on the left or an outgoing bubble on
 * the right. bindCursor chooses the side by comparing the sender id with the friend id. It sizes
 * the picture with getHeight and stores the message id as the row view's tag and the friend id in
 * a field. The click, long-click and retry listeners set once in the constructor read that tag and
 * field, so they always act on the last bound row. A tap calls itemClick, which loads every
 * picture message matching this holder's user id and opens the full-screen viewer at the tapped
 * one. While an outgoing picture is uploading, a progress overlay is shown; onViewAttached starts
 * its animation and onViewDetached clears it.
 */
package com.yixia.privatechat.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.imagepicker.bean.ImageItem;
import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.activity.ShowAllImageActivity;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.bean.ImageJson;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.AlertDialogUtil;
import com.yixia.privatechat.util.AnimUtil;
import com.yixia.privatechat.util.CelebrityUtil;
import com.yixia.privatechat.util.ChatPopWindowUtil;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.valvivio.custom.JumpAction;

import java.util.ArrayList;

import tv.garvoza.base.bean.MemberBean;

public class PictureViewHolder extends RecyclerViewCursorViewHolder {

    Activity activity;
    View parentView;

    View conver_white;
    SimpleDraweeView left_header_iv;
    SimpleDraweeView right_header_iv;
    LinearLayout left_layout;
    LinearLayout right_layout;
    ImageView send_error_iv;

    ImageView left_celebrity_vip;
    ImageView right_celebrity_vip;

    SimpleDraweeView left_pic_iv;
    SimpleDraweeView right_pic_iv;
    TextView time_tv;
    ImageView sending_pb;
    TextView sending_schedule_tx;

    /**
     * When true, tapping the incoming avatar does nothing instead of opening the member page.
     */
    boolean isLiveVideoRoom = false;
    /**
     * Used by itemClick as the friendidmemberid filter when collecting the pictures for the
     * viewer.
     */
    long user_id;
    /**
     * Overwritten on every bind and read by the popups and the retry dialog, so it always refers
     * to the row bound most recently.
     */
    private long friend_id;

    public PictureViewHolder(final Activity activity, View parentView, long userid, boolean isLiveVideoRoom) {
        super(parentView);
        this.activity = activity;
        this.isLiveVideoRoom = isLiveVideoRoom;
        this.parentView = parentView;

        user_id = userid;
        conver_white = parentView.findViewById(R.id.conver_white);
        left_header_iv = (SimpleDraweeView) parentView.findViewById(R.id.left_header_iv);
        right_header_iv = (SimpleDraweeView) parentView.findViewById(R.id.right_header_iv);
        left_layout = (LinearLayout) parentView.findViewById(R.id.left_layout);
        right_layout = (LinearLayout) parentView.findViewById(R.id.right_layout);
        send_error_iv = (ImageView) parentView.findViewById(R.id.send_error_iv);
        left_pic_iv = (SimpleDraweeView) parentView.findViewById(R.id.left_pic_iv);
        right_pic_iv = (SimpleDraweeView) parentView.findViewById(R.id.right_pic_iv);
        time_tv = (TextView) parentView.findViewById(R.id.time_tv);
        sending_pb = (ImageView) parentView.findViewById(R.id.sending_pb);
        sending_schedule_tx = (TextView) parentView.findViewById(R.id.sending_schedule_tx);

        left_celebrity_vip = (ImageView)parentView.findViewById(R.id.left_celebrity_vip);
        right_celebrity_vip = (ImageView)parentView.findViewById(R.id.right_celebrity_vip);


        left_pic_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row view's tag holds the messageId set in bindCursor. Tapping before any
                // bind would fail on the Integer cast or the unboxing.
                itemClick((Integer) PictureViewHolder.this.parentView.getTag());
            }
        });
        left_pic_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The popup is anchored on the view three levels above the left picture. The right
                // picture, in contrast, anchors on parentView.
                ChatPopWindowUtil.showBeautyVideoPopWindow(activity, (View) v.getParent().getParent().getParent(), v, false, false,friend_id);

                return true;
            }
        });
        right_pic_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick((Integer) PictureViewHolder.this.parentView.getTag());
            }
        });
        right_pic_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ChatPopWindowUtil.showBeautyVideoPopWindow(activity, PictureViewHolder.this.parentView, right_pic_iv, false, false,friend_id);
                return true;
            }
        });

        // The white cover over an uploading picture takes long presses too, and opens the same
        // popup as the right picture.
        conver_white.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                ChatPopWindowUtil.showBeautyVideoPopWindow(activity,PictureViewHolder.this.parentView,right_pic_iv,false,false,friend_id);
                return true;
            }
        });

        send_error_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The retry dialog receives the friend id and the message id of the bound row.
                AlertDialogUtil.retryMsg(activity,friend_id,(Integer)(PictureViewHolder.this.parentView.getTag()));
            }
        });
    }

    @Override
    public void bindCursor(final Cursor cursor)
    {
        final int messageId = cursor.getInt(cursor.getColumnIndex("messageid"));
        // Runs before the other bind steps and passes the cursor and its position to DateUtil for
        // the time label.
        DateUtil.binTime(cursor,time_tv,cursor.getPosition());

        final long friendidmemberid = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
        friend_id = friendidmemberid;

        final long sendmemberid = cursor.getLong(cursor.getColumnIndex("sendmemberid"));
        ImageJson imageJson = ImageJson.toBean(cursor.getString(cursor.getColumnIndex("message")));
        Uri imgUrl;
        // The row shows the thumbnail when one exists. The viewer opened by itemClick always uses
        // the full image URL.
        if(imageJson.getThumbImageUrl() != null){
            imgUrl  = Uri.parse(imageJson.getThumbImageUrl());
        }else{
            imgUrl  = Uri.parse(imageJson.getImageUrl());
        }
        int sendStatus =  cursor.getInt(cursor.getColumnIndex("sendstatus"));
        int progress =  cursor.getInt(cursor.getColumnIndex("progress"));
        int imgWidth = imageJson.getWidth();
        int imgHeight = imageJson.getHeight();
        // The width is fixed at 150dp, and only the height follows the picture's aspect ratio.
        int maxWidth = DensityUtil.dp2px(activity,150);
        int maxHeight = getHeight(maxWidth,imgWidth,imgHeight);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(maxWidth, maxHeight);
        parentView.setTag(messageId);

        // Equal ids mean the friend sent the picture, so it goes on the left with the friend's
        // avatar from the cursor.
        if (sendmemberid == friendidmemberid)
        {
            Uri headerUrl = Uri.parse(cursor.getString(cursor.getColumnIndex("avatar")));
            left_header_iv.setImageURI(headerUrl);
            left_pic_iv.setLayoutParams(params);
            left_pic_iv.setImageURI(imgUrl);
            left_layout.setVisibility(View.VISIBLE);

            // The opposite side's images are cleared so that a recycled holder does not keep
            // showing the previous row's pictures.
            right_header_iv.setImageURI((String)null);
            right_pic_iv.setImageURI((String)null);
            right_layout.setVisibility(View.GONE);


            int vtype  = cursor.getInt(cursor.getColumnIndex("vtype"));
            CelebrityUtil.setCelebrityHeadVipWhite(left_celebrity_vip,vtype);
        }
        else
        {
            // Outgoing rows use the signed-in member's avatar and vip type from the MemberBean
            // singleton, not cursor columns.
            Uri headerUrl = Uri.parse(MemberBean.getInstance().getAvatar());
            right_header_iv .setImageURI(headerUrl);
            // -1 is RelativeLayout.TRUE, so this rule pins the outgoing picture to the right edge.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            right_pic_iv.setLayoutParams(params);
            right_pic_iv .setImageURI(imgUrl);
            right_layout.setVisibility(View.VISIBLE);


            left_header_iv.setImageURI((String)null);
            left_pic_iv.setImageURI((String)null);
            left_layout.setVisibility(View.GONE);


            CelebrityUtil.setCelebrityHeadVipWhite(right_celebrity_vip,MemberBean.getInstance().getYtypevt());

            // Example: an uploading picture at progress 37 shows the spinner, the cover and "37%".
            // Any other status hides all three.
            if(sendStatus == MsgTypeUtil.MSG_SENDING){
                sending_pb.setVisibility(View.VISIBLE);
                sending_schedule_tx.setVisibility(View.VISIBLE);
                conver_white.setVisibility(View.VISIBLE);
                sending_schedule_tx.setText(progress+"%");
            }else{
                sending_pb.setVisibility(View.GONE);
                sending_schedule_tx.setVisibility(View.GONE);
                conver_white.setVisibility(View.GONE);
            }

            send_error_iv.setVisibility(sendStatus==MsgTypeUtil.MSG_SEND_FAIL?View.VISIBLE:View.GONE);
        }

        final String friendAvatar = cursor.getString(cursor.getColumnIndex("avatar"));
        final String friendNickname = cursor.getString(cursor.getColumnIndex("nickname"));
        // Only the left avatar gets a listener. It is replaced on every bind so that the captured
        // id, avatar and nickname match the current row.
        left_header_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!isLiveVideoRoom)
                {
                    MemberBean memberBean = new MemberBean();
                    memberBean.setMemberid(friendidmemberid);
                    memberBean.setAvatar(friendAvatar);
                    memberBean.setNickname(friendNickname);
                    new JumpAction().openMemberInfo(activity, memberBean);
                }
            }
        });
    }

    /**
     * Scales the height to the image's aspect ratio, with a floor of two-thirds of the width and
     * no ceiling. Example with maxWidth 450: a 1000x500 image gives 225, which is raised to 300; a
     * 400x800 image gives 900; a width of 0 gives a 450 square. Because of the integer division,
     * 451/3*2 is 300.
     */
    public int getHeight(int maxWidth,int imgWidth, int imgHeight){
        int maxHeight;
        if(imgWidth==0 || imgWidth==0){
            maxHeight = maxWidth;
        }else{
            maxHeight =  maxWidth*imgHeight/imgWidth;
            if(maxHeight < maxWidth/3*2){
                maxHeight = maxWidth/3*2;
            }
        }
        return maxHeight;
    }


    /**
     * The message id is needed to find the start position in the list of all matching pictures.
     */
    public void itemClick(int messageid){
        ArrayList<ImageItem> imageItemList = new ArrayList<>();
        Cursor c = null;
        try{
            // Selects the rows whose friendidmemberid equals user_id and whose messagetype is "1",
            // in the order the content provider returns them.
            c = activity.getContentResolver().query(IMPrivate.YxMessageView.CONTENT_URI, null, "friendidmemberid = ? AND messagetype = ?", new String[]{user_id + "", "1"}, null);
            int position = 0;
            for(int i=0;i<c.getCount();i++){
                c.moveToPosition(i);
                // If several rows carry the id, the last one wins. If none does, the viewer opens
                // at position 0.
                if(messageid == c.getInt(c.getColumnIndex("messageid"))){
                    position = i;
                }
                ImageJson imageJson = ImageJson.toBean(c.getString(c.getColumnIndex("message")));
                final ImageItem imageItem = new ImageItem();
                imageItem.path = imageJson.getImageUrl();
                imageItemList.add(imageItem);
            }

            // With no matching rows, the viewer is not opened.
            if (imageItemList.size() > 0) {
                Intent intent = new Intent(activity, ShowAllImageActivity.class);
                intent.putExtra("extra_image_items", imageItemList);
                intent.putExtra("selected_image_position", position);
                activity.startActivity(intent);
            }
        }finally {
            // The cursor is closed even when parsing a row throws.
            if(c != null){
                c.close();
            }
        }
    }

    @Override
    public void onViewAttached()
    {
        // The spinner animation is started only on attach, because detaching clears it. A bound
        // uploading row therefore animates again when it scrolls back into view.
        if(sending_pb.getVisibility() == View.VISIBLE){
            AnimUtil.startRefreshAnim(activity,sending_pb);
        }
    }

    @Override
    public void onViewDetached()
    {
        sending_pb.clearAnimation();
    }

}
