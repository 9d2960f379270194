/*
 * Renders an incoming chat row whose message carries a jump button, and turns a button tap into an
 * activity launch. bindCursor copies the row's text and avatar into the views and stores the row's
 * ackid and its raw "jump" JSON in a map set as the button's tag. The click listener set up in the
 * constructor reads that tag back, reports the click under the ackid and hands the JSON to
 * jumpFun. jumpFun picks one of two intent actions from the "t" field.
 */
package com.yixia.privatechat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.privatechat.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpViewHolder extends RecyclerViewCursorViewHolder {

    private SimpleDraweeView leftHeaderIV;
    private TextView leftMsgTV;
    private Button leftJumpBtn;
    private LinearLayout leftLayout;
    /**
     * Kept so jumpFun can start activities long after the constructor has returned.
     */
    private Context mContext;

    private ImageView leftCelebrityVipIV;

    private TextView timeTV;

    public JumpViewHolder(final Context context, View itemView, boolean isLiveVideoRoom) {
        super(itemView);
        mContext = context;
        timeTV = (TextView) itemView.findViewById(R.id.time);
        leftLayout = (LinearLayout) itemView.findViewById(R.id.left_layout);
        leftHeaderIV = (SimpleDraweeView) itemView.findViewById(R.id.left_header_iv);
        leftCelebrityVipIV = (ImageView) itemView.findViewById(R.id.left_celebrity_vip);
        leftMsgTV = (TextView) itemView.findViewById(R.id.left_msg_tv);
        leftJumpBtn = (Button) itemView.findViewById(R.id.left_jump_btn);

        leftJumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is replaced on every bindCursor, so a tap always acts on the row
                // currently bound to this recycled holder.
                Map<String, String> map = (Map<String, String>) v.getTag();
                String ackid = map.get("ackid");
                String jumpData = map.get("link_data");
                // If either value is empty, the tap does nothing: it sends no report and starts no
                // activity.
                if(!TextUtils.isEmpty(ackid) && !TextUtils.isEmpty(jumpData)){
                    UmengUtil.reportToUmengByType(context, "yzb_letter_click", ackid);

                    jumpFun(jumpData);

                }
            }
        });
    }

    @Override
    public void bindCursor(Cursor cursor) {
        String msg  = cursor.getString(cursor.getColumnIndex("message"));
        Uri headerUrl  = Uri.parse(cursor.getString(cursor.getColumnIndex("avatar")));
        String ackid = cursor.getString(cursor.getColumnIndex("ackid"));
        leftMsgTV.setText(msg);
        leftHeaderIV.setImageURI(headerUrl);


        Map<String, String> map = new HashMap<String, String>();
        map.put("ackid", ackid);
        // The "jump" column is kept as a raw string and is parsed only when the button is tapped.
        map.put("link_data", cursor.getString(cursor.getColumnIndex("jump")));
        leftJumpBtn.setTag(map);

        DateUtil.binTime(cursor,timeTV,cursor.getPosition());
    }


    // 跳转协议
    private void jumpFun(String jumpData){
        try {
            // Example: {"t":"0","d":"page"} takes the first branch with "page" as the "url" extra,
            // while {"t":"3","d":"42"} takes the second with type "3", data "42" and from
            // "live_ad".
            JSONObject jObject = new JSONObject(jumpData);
            String t = jObject.optString("t");
            String d = jObject.optString("d");
            String s = jObject.optString("s");
            // optString returns "" for a missing key, so a row with no "t" cannot throw here and
            // falls through to the else branch.
            if (t.equals("0")) {
                // 跳转静态页面
                Intent it = new Intent();
                it.setAction("tv.garvoza.WebActivity");
                it.putExtra("url", d);
                mContext.startActivity(it);
            } else {
                Intent it = new Intent();
                it.setAction("tv.garvoza.GetPushInfoActivity");
                it.putExtra("type", t);
                it.putExtra("data", d);
                it.putExtra("from", "live_ad");
                mContext.startActivity(it);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
