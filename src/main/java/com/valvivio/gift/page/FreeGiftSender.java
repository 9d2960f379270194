/*
 * Sends one free gift through FreeGiftTask and reports the outcome to an optional
 * GiftSendCallback. The task's onFinish casts its data to FreeCountBean and passes it to onResult.
 * On success, onResult builds a one-item IMGiftBean, adds the local GiftBean from GiftDao when the
 * id is known, calls onGiftSent and records a stats event if enabled. On failure it shows the
 * server message in a toast and calls onGiftFailed.
 */
package com.valvivio.gift.page;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.base.util.ToastUtil;
import com.valvivio.gift.config.GiftConfig;
import com.valvivio.gift.bean.FreeCountBean;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.callback.GiftSendCallback;
import com.valvivio.gift.db.GiftDao;
import com.valvivio.gift.net.FreeGiftTask;
import com.valvivio.gift.stats.GiftStatistics;

public class FreeGiftSender {

    @NonNull
    private Context context;

    @Nullable
    private GiftSendCallback listener;

    public FreeGiftSender(@NonNull Context context) {
        this.context = context;
    }

    public void setListener(@NonNull GiftSendCallback listener) {
        this.listener = listener;
    }

    /**
     * Id and price are read here because the result handler's own bean parameter hides this bean
     * inside the anonymous task.
     */
    public void sendFreeGift(@NonNull GiftBean bean, long liveId, String group, String ver) {
        final int giftId = bean.getGiftid();
        final long goldCoin = bean.getGoldcoin();
        // The task receives the live id, group, gift id and version, each as a string.
        new FreeGiftTask() {
            @Override
            public void onFinish(boolean result, String message, Object data) {
                onResult(result, message, (FreeCountBean) data);
            }

            public void onResult(boolean result, String msg, FreeCountBean bean) {
                if (result) {
                    IMGiftBean gift = new IMGiftBean();
                    gift.setAmount(1);
                    gift.setGiftid(giftId);
                    GiftBean bean1 = findGiftBean(giftId);
                    if (bean1 != null) {
                        gift.setGiftBean(bean1);
                    }

                    if (listener != null) {
                        // The gift's coin price goes in the balance position of onGiftSent.
                        listener.onGiftSent(goldCoin, gift);
                    }

                    if (GiftConfig.statsEnabled) {
                        GiftStatistics.recordEvent(context, "Fullscreen_Gifts", "Fullscreen_Gifts");
                    }
                } else {
                    ToastUtil.show(context, msg, 2, 0);

                    if (listener != null) {
                        // Failure reports an amount of 1, the single free gift that was sent.
                        listener.onGiftFailed(1, goldCoin, giftId);
                    }
                }
            }
        }.execute(String.valueOf(liveId), group, String.valueOf(giftId), ver);
    }

    @Nullable
    private GiftBean findGiftBean(int targetId) {
        GiftDao dao = GiftDao.getInstance(context);
        return dao.getGiftById(targetId);
    }
}
