package com.yixia.comment.util;

import android.content.Context;

import com.yixia.comment.R;

import java.text.SimpleDateFormat;

/**
 * 评论列表时间格式化
 */
public class TimeFormatter {

    private static int ONE_MINUTE_MS = 60000;

    /**
     * format time,such as "ganggang" or "15minutes ago" or "3hours ago" and string time format
     *
     * @param time time to format
     * @param timeFlag if true, less than 10*60s shows "ganggang" and the hours form is skipped
     */
    public static String formatTime(long time, Context context, boolean timeFlag) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        long currentTime = System.currentTimeMillis();
        long currentGapTime = (currentTime - time) / 1000;

        if (currentGapTime < 0) {
            return context.getResources().getString(R.string.yxcomment_list_item_date_error_tv);
        } else if (currentGapTime < 10 * 60 && timeFlag) {
            return context.getResources().getString(R.string.yxcomment_list_item_date_ganggang_tv);
        } else if (currentGapTime < 60 * 60) {
            return (currentGapTime / 60 > 0 ? currentGapTime / 60 : 1)
                    + context.getResources().getString(R.string.yxcomment_list_item_date_fenzhongqian_tv);
        } else if (currentGapTime < 8 * 60 * 60 && timeFlag == false) {
            return currentGapTime / 3600
                    + context.getResources().getString(R.string.yxcomment_list_item_date_xiaoshiqian_tv);
        } else {
            String currentDateString = new SimpleDateFormat("MM-dd HH:mm").format(time);
            return currentDateString;
        }
    }
}
