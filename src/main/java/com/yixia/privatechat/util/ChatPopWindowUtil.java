/*
 * Shows the copy/delete popup for a chat message. showBeautyVideoPopWindow compares the message
 * view's screen position with the list bounds in the static list_y and list_height, which must
 * hold the list's screen top and height before the call. It then picks a layout and a placement
 * and wires copy and delete to MessageBiz, using the message id stored as parent_view's tag.
 * Finally one of the three show methods places the popup, each centring it horizontally on the
 * view.
 */
package com.yixia.privatechat.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.viewholder.AudioViewHolder;

public class ChatPopWindowUtil {
    private static final int TOP = 0;
    private static final int CENTER = 2;
    /**
     * The three placements are TOP for above the view, BUTTON (3) for below it, and CENTER for the
     * list's vertical middle.
     */
    private static final int BUTTON = CENTER+1;


    /**
     * Shared mutable state read by every call: the list's height and on-screen top y, both in
     * pixels.
     */
    public static int list_height=0;
    public static int list_y=0;

    public static void  showBeautyVideoPopWindow(final Context context, final View parent_view, final View view, boolean showCopy, final boolean isStopPlayer, @Nullable final Long friendID){
        // 43dp of clearance must exist between the view and the list edge for the popup to go
        // above or below it.
        final int status_height= DensityUtil.dip2px(context,43);
        final View content_v;
        int[] location=new int[2];
        view.getLocationOnScreen(location);
        int statusState;
        // Above is tried first, then below, else centre. For example, at density 3 the margin is
        // 129px: with list_y 200 and the view top at 300, 300-129 = 171 is not > 200, so below is
        // tried next.
        if(location[1]-status_height>list_y){
            statusState=TOP;
        }else if(list_y+list_height>location[1]+view.getHeight()+status_height){
            statusState=BUTTON;
        }else {
            statusState=CENTER;
        }
        // Only the below placement uses the bottom layout; both TOP and CENTER use the top layout.
        if(statusState==BUTTON){
            content_v= LayoutInflater.from(context).inflate(R.layout.chat_del_copy_bottom,null);
        }else {
            content_v= LayoutInflater.from(context).inflate(R.layout.chat_del_copy_top,null);
        }
        // measure(0,0) is an UNSPECIFIED measure, which gives the content its natural size so the
        // show methods can read the measured width and height before display.
        content_v.measure(0, 0);
        final PopupWindow popupWindow = new PopupWindow(content_v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A transparent background plus outside-touchable lets a touch outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        TextView copy_tv=(TextView) content_v.findViewById(R.id.copy_tv);
        TextView del_tv=(TextView) content_v.findViewById(R.id.del_tv);
        ImageView pop_line=(ImageView) content_v.findViewById(R.id.pop_line);
        // Without copy, both the copy button and its divider are hidden, leaving only delete.
        if(!showCopy){
            copy_tv.setVisibility(View.GONE);
            pop_line.setVisibility(View.GONE);
        }
        copy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The (int) cast unboxes the view tag, so the tag must be an Integer message id.
                // Copy dismisses the popup only when the message is still found.
                int msgId = (int) parent_view.getTag();
                MsgBean msgBean = MessageBiz.getOneMsg(msgId);
                if (msgBean != null) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("YX_Copy", msgBean.getMessage());
                    cmb.setPrimaryClip(clipData);
                    ToastUtil.show(context, "");
                    popupWindow.dismiss();
                }


            }
        });
        // Delete always dismisses the popup, and it stops the shared audio player when
        // isStopPlayer is set.
        del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int msgId = (int) parent_view.getTag();
                MessageBiz.deleteOneMessage(friendID,msgId);
                popupWindow.dismiss();
                if(isStopPlayer){
                    AudioViewHolder.stopPlayer();
                }
            }
        });
        if(statusState==TOP){
            showTopPopWindow(context, popupWindow, content_v, parent_view, view, location, showCopy);
        }else if(statusState==BUTTON) {
            showBottomPopWindow(context, popupWindow, content_v, parent_view, view, location, showCopy);
        }else {
            showCenterPopWindow(context, popupWindow, content_v, parent_view, view, location, showCopy);
        }


    }

    public static void showTopPopWindow(Context context,PopupWindow popupWindow,View content_v,View parent_view, View view,int[] location,boolean showCopy){
        int pop_width=popupWindow.getContentView().getMeasuredWidth();
        // x = view left - popup width/2 + view width/2 centres the popup on the view; for example,
        // 100 - 60 + 100 = 140. y puts the popup's bottom edge at the view's top.
        popupWindow.showAtLocation(parent_view,
                Gravity.NO_GRAVITY, location[0] - pop_width / 2 + view.getWidth() / 2, location[1] - popupWindow.getContentView().getMeasuredHeight());

    }



    public static void showBottomPopWindow(Context context,PopupWindow popupWindow,View content_v,View parent_view, View view,int[] location,boolean showCopy){
        int pop_width=popupWindow.getContentView().getMeasuredWidth();
        // Same x as above; y places the popup just under the view's bottom edge.
        popupWindow.showAtLocation(parent_view,
                Gravity.NO_GRAVITY, location[0] - pop_width / 2 + view.getWidth() / 2, location[1] + view.getHeight());

    }

    public static void showCenterPopWindow(Context context,PopupWindow popupWindow,View content_v,View parent_view, View view,int[] location,boolean showCopy){
        int pop_width=popupWindow.getContentView().getMeasuredWidth();
        // Here y centres the popup on the middle of the list rather than on the view, because
        // neither side has room.
        popupWindow.showAtLocation(parent_view,
                Gravity.NO_GRAVITY, location[0] - pop_width / 2 + view.getWidth() / 2, list_y+list_height/2 - popupWindow.getContentView().getMeasuredHeight()/2);

    }



}
