// Stand-in for Alibaba Baichuan's AlibcTrade (com.alibaba.baichuan.android.trade): trade is a pay service not rebuilt here.
package com.alibaba.baichuan.android.trade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

/** Without the Taobao trade service no order can be placed: every trade ends unpaid. */
public class AlibcTrade {

    /** Code for a trade the user did not complete. */
    public static final int CODE_CANCEL = -1;

    /** Returns 0 when the page was handed over; the result comes to the callback. */
    public static int show(Context context, AlibcBasePage page, AlibcShowParams showParams, Object taokeParams,
                           Map<String, String> exParams, final AlibcTradeCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(CODE_CANCEL, "交易未完成");
                }
            });
        }
        return 0;
    }
}
