/*
 * Sets the VIP badge over an avatar according to the cdn level.
 */
package com.yixia.privatechat.util;

import android.view.View;
import android.widget.ImageView;

import com.yixia.privatechat.R;

public class CelebrityUtil {

    /**
     * 设置主播头像的颜色
     */
    public static void setCelebrityHeadVip(ImageView headVipIV, int cdn) {

        // 1 shows the orange icon and 2 the red one; any other value hides the view.
        if (cdn == 1) {
            headVipIV.setVisibility(View.VISIBLE);
            headVipIV.setImageResource(R.drawable.icon_vip_orange);
        } else if (cdn == 2) {
            headVipIV.setVisibility(View.VISIBLE);
            headVipIV.setImageResource(R.drawable.icon_vip_red);
        } else {
            headVipIV.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the badge whatever cdn is passed.
     */
    public static void setCelebrityHeadVipWhite(ImageView headVipIV, int cdn) {

        headVipIV.setVisibility(View.GONE);
    }

}
