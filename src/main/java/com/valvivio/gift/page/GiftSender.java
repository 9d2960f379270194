/*
 * Sends paid gifts and backpack gifts through network tasks and turns the results into
 * GiftSendCallback calls. sendGift runs SendGiftTask with the current member's id and last login
 * IP. On success it either reports one IMGiftBean built by createGiftMessage, or, for a super-egg
 * gift, hands off to deliverGift, which reports the bought gift and then a surprise gift taken
 * from the WalletBean. sendBagGift runs ExchangeGiftTask and reports success without a gift
 * message. Every failure shows the server message and calls onGiftFailed.
 */
package com.valvivio.gift.page;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.base.util.ToastUtil;
import com.valvivio.framework.bean.NobleInfoBean;
import com.valvivio.framework.session.UserSession;
import com.valvivio.gift.config.GiftConfig;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.callback.GiftSendCallback;
import com.valvivio.gift.db.GiftDao;
import com.valvivio.gift.net.ExchangeGiftTask;
import com.valvivio.gift.net.SendGiftTask;
import com.valvivio.gift.stats.GiftStatistics;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;

public class GiftSender {

    @NonNull
    private Context context;

    @Nullable
    private GiftSendCallback listener;

    public void setListener(@NonNull GiftSendCallback listener) {
        this.listener = listener;
    }

    public GiftSender(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Price and the super-egg and effect flags are read up front because the result handler's bean
     * parameter hides this bean inside the task.
     */
    public void sendGift(@NonNull GiftBean bean, final int amount, long liveId, String group, String ver, String version) {
        final int giftId = bean.getGiftid();
        final long goldCoin = bean.getGoldcoin();
        final boolean megaGift = bean.isSuperEggGift();
        final boolean hasEffect = bean.isSenseTimeGift();

        // The task takes the live id, member id, gift id, last login IP, group, amount and two
        // version strings.
        new SendGiftTask() {
            @Override
            public void onFinish(boolean result, String message, Object data) {
                onResult(result, message, (WalletBean) data);
            }

            public void onResult(boolean result, String message, WalletBean bean) {
                // Success needs both a true result and a non-null WalletBean; a true result with
                // null data takes the failure branch.
                if (result && bean != null) {
                    if (GiftConfig.statsEnabled) {
                        GiftStatistics.recordEvent(context, "Fullscreen_Gifts", "Fullscreen_Gifts");
                    }

                    // Super-egg gifts skip the effect toast, and their messages are built by
                    // deliverGift instead.
                    if (megaGift) {
                        deliverGift(giftId, goldCoin, amount, bean);
                    } else {
                        if (hasEffect) {
                            ToastUtil.show(context, "礼物正在飞向主播，请稍后", 3, giftId);
                        }

                        if (listener != null) {
                            // The first argument is the total cost: price 10 and amount 3 give 30.
                            // The combo number comes from the server's WalletBean.
                            listener.onGiftSent(goldCoin * amount, createGiftMessage(giftId, goldCoin, amount, bean.getCombonum()));
                        }
                    }
                } else {
                    ToastUtil.show(context, message, 2, 0);

                    if (listener != null) {
                        // Failure also reports the total cost, placed in the balance position.
                        listener.onGiftFailed(amount, goldCoin * amount, giftId);
                    }
                }
            }
        }.execute(liveId, MemberBean.getInstance().getMemberid(), bean.getGiftid(), MemberBean.getInstance().getLastloginip(), group, amount, ver, version);
    }

    /**
     * Reports two messages in order. First comes the bought gift, with the server's animation and
     * a combo number of 0. Then comes the surprise gift, built from the wallet's surprise id with
     * a price of 0 and the wallet's amount and combo number.
     */
    private void deliverGift(int giftId, long goldCoin, int amount, @NonNull WalletBean bean) {
        IMGiftBean gift = createGiftMessage(giftId, goldCoin, amount, 0);
        gift.setAnimation(bean.getAnimation());

        if (listener != null) {
            listener.onGiftSent(amount * goldCoin, gift);
        }

        // A price of 0 makes this message's coin total 0 whatever the amount.
        IMGiftBean wallet = createGiftMessage(bean.getSurpriseid(), 0L, bean.getAmount(), bean.getCombonum());
        GiftBean giftBean1 = wallet.getGiftBean();
        GiftBean giftBean2 = gift.getGiftBean();
        // The surprise gift takes the bought gift's priority only when both ids resolve to local
        // GiftBeans.
        if (wallet.getGiftBean() != null && gift.getGiftBean() != null) {
            giftBean1.setPriority(giftBean2.getPriority());
        }

        if (listener != null) {
            // The surprise message is reported with a cost of 0.
            listener.onGiftSent(0, wallet);
        }
    }

    /**
     * Exchanges one backpack gift. Success calls onGiftSent with the price and a null gift, so
     * listeners must accept a null gift. Failure reports an amount of 1.
     */
    public void sendBagGift(@NonNull GiftBean bean, String group) {
        final int giftId = bean.getGiftid();
        final long goldCoin = bean.getGoldcoin();
        // Arguments are the gift id, member id, group and a constant string, all as strings.
        new ExchangeGiftTask() {
            @Override
            public void onFinish(boolean result, String message, Object data) {
                onResult(result, message, (GiftBean) data);
            }

            @Override
            public void onResult(boolean result, String message, GiftBean bean) {
                if (result) {
                    if (GiftConfig.statsEnabled) {
                        GiftStatistics.recordEvent(context, "Fullscreen_Gifts", "Fullscreen_Gifts");
                    }

                    if (listener != null) {
                        listener.onGiftSent(goldCoin, null);
                    }
                } else {
                    ToastUtil.show(context, message);

                    if (listener != null) {
                        listener.onGiftFailed(1, goldCoin, giftId);
                    }
                }
            }
        }.execute(String.valueOf(giftId), String.valueOf(MemberBean.getInstance().getMemberid()), group, "0");
    }

    /**
     * Builds the message with the native flag set, the current user's noble level when present,
     * and the local GiftBean when GiftDao knows the id.
     */
    @NonNull
    private IMGiftBean createGiftMessage(int giftId, long goldCoin, int amount, int combonum) {
        IMGiftBean gift = new IMGiftBean();
        gift.setNatvieGift(true);
        gift.setGiftid(giftId);
        gift.setCombonum(combonum);
        gift.setAmount(amount);

        NobleInfoBean nobleInfo = UserSession.getCurrentUser().getNobleInfo();
        if (nobleInfo != null) {
            gift.setNobleLevel(nobleInfo.getNobleLevel());
        }

        GiftBean bean = findGiftBean(giftId);
        if (bean != null) {
            gift.setGiftBean(bean);
        }

        // An int times a long is computed as a long, so a total such as 3 × 10 = 30 cannot
        // overflow int.
        gift.setGoldcoins(amount * goldCoin);
        return gift;
    }

    /**
     * Looks the id up in the GiftDao instance for this context, returning null when it is unknown.
     */
    @Nullable
    public GiftBean findGiftBean(int targetId) {
        GiftDao dao = GiftDao.getInstance(context);
        return dao.getGiftById(targetId);
    }
}
