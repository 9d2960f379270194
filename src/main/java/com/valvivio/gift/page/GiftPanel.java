/*
 * Drives a gift tab inside a room. setLandscape, or attach the first time, inflates the view,
 * builds a page, wires the recharge and send buttons and fills the page from the local gift table.
 * Sending runs a fixed order of checks, then hands paid gifts to GiftSender and free gifts to
 * FreeGiftSender. Their callbacks update the shared BalanceManager or the page's free counts, then
 * forward to sendCallback. Until a view is built, page and balanceView are null, and every method
 * that uses them returns without effect.
 */
package com.valvivio.gift.page;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.valvivio.gift.R;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.callback.CloseListener;
import com.valvivio.gift.callback.GiftActionListener;
import com.valvivio.gift.callback.GiftSelectListener;
import com.valvivio.gift.callback.GiftSendCallback;
import com.valvivio.gift.callback.GiftTab;
import com.valvivio.gift.callback.PositionListener;
import com.valvivio.gift.db.GiftDao;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.LiveBean;

/**
 * 直播间礼物面板(礼物抽屉):展示本地礼物表中的礼物,选中后送出
 * Paid gifts go through GiftSender after a local balance check, free gifts through
 * FreeGiftSender; red packets and recharge are handed to the action listener.
 * The action listener hears onRedPacket for a red packet gift, onUnsupportedGift with the tips
 * of a forbidden gift, onRecharge for the recharge button, onBalanceNotEnough when the balance is
 * short and onCancel when the panel is closed.
 */
public class GiftPanel implements GiftTab {

    @NonNull
    private Context context;

    @NonNull
    private LiveBean liveBean;

    @Nullable
    private View rootView;

    @Nullable
    private GiftPage page;

    @Nullable
    private TextView balanceView;

    private boolean landscape;

    @Nullable
    private PositionListener positionListener;

    @Nullable
    private GiftSendCallback sendCallback;

    @Nullable
    private GiftActionListener actionListener;

    @Nullable
    private CloseListener closeListener;

    /**
     * Both senders are made once, with callbacks that read page and sendCallback only when they
     * fire, so those can be set or replaced later.
     */
    @NonNull
    private GiftSender giftSender;

    @NonNull
    private FreeGiftSender freeGiftSender;

    public GiftPanel(@NonNull Context context, @NonNull LiveBean liveBean) {
        this.context = context;
        this.liveBean = liveBean;
        giftSender = new GiftSender(context);
        giftSender.setListener(new PaidGiftCallback());
        freeGiftSender = new FreeGiftSender(context);
        freeGiftSender.setListener(new FreeGiftCallback());
    }

    public void setPositionListener(@Nullable PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public void setSendCallback(@Nullable GiftSendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    public void setActionListener(@Nullable GiftActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Builds the view for the orientation: a paged two-row grid in portrait, a three-column grid
     * in landscape. The container is the parent the view is laid out in.
     */
    public void setLandscape(boolean landscape, @NonNull ViewGroup container) {
        // The first call always builds because rootView is null; later calls rebuild only when the
        // orientation changes.
        if (rootView != null && this.landscape == landscape) {
            return;
        }
        this.landscape = landscape;
        // The old view leaves its parent before it is replaced. The new one is inflated with
        // attachToRoot false, so container only supplies layout params and the view is not added
        // to it here.
        detach();
        int layout = landscape ? R.layout.view_gift_panel_landscape : R.layout.view_gift_panel;
        rootView = LayoutInflater.from(context).inflate(layout, container, false);
        page = landscape ? GiftPageFactory.createGridPage(context, rootView)
                : GiftPageFactory.createIndicatorPage(context, rootView);
        balanceView = (TextView) rootView.findViewById(R.id.gift_balance);
        rootView.findViewById(R.id.gift_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onRecharge();
                }
            }
        });
        rootView.findViewById(R.id.gift_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelectedGift();
            }
        });
        // Must come after page is created, since loadGifts does nothing while page is null.
        loadGifts();
        showBalance(BalanceManager.getInstance().getBalance());
    }

    /**
     * Called by the host after a send: a positive balance is shown, and count becomes the gift's
     * new free count.
     */
    public void onSendResult(int giftId, long balance, int count) {
        // A balance of 0 or less leaves the shown figure unchanged.
        if (balance > 0L) {
            showBalance(balance);
        }
        // A negative count such as -1 leaves free counts alone, while 0 still reaches the page.
        if (page != null && count >= 0) {
            page.useGift(giftId, count);
        }
    }

    private void loadGifts() {
        if (page == null) {
            return;
        }
        // SparseArray keeps its entries in ascending key order, so the list comes out sorted by
        // gift id; null entries and gifts marked to hide from the panel are skipped.
        SparseArray<GiftBean> all = GiftDao.getInstance(context).getGiftsById();
        List<GiftBean> gifts = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            GiftBean bean = all.valueAt(i);
            if (bean != null && !bean.hidePanel()) {
                gifts.add(bean);
            }
        }
        page.setGifts(gifts, new GiftSelectListener() {
            @Override
            public void onGiftSelected(int giftId, @NonNull GiftBean giftBean) {
                // Selection only reports a forbidden gift's tips; sendSelectedGift stops the send
                // separately.
                if (giftBean.getIsForbbiden() == 1 && actionListener != null) {
                    actionListener.onUnsupportedGift(giftBean.getForbbidenTips());
                }
            }
        }, true);
    }

    private void sendSelectedGift() {
        // Checks run in a fixed order, and each one ends the send: no gift or a blank one,
        // forbidden, red packet, free, then paid. A gift that is both forbidden and free is
        // reported as forbidden and never sent.
        GiftBean bean = page == null ? null : page.getCurrentGift();
        if (bean == null || bean.isGiftInvalid()) {
            ToastUtil.show(context, context.getString(R.string.gift_choose_first));
            return;
        }
        if (bean.getIsForbbiden() == 1) {
            if (actionListener != null) {
                actionListener.onUnsupportedGift(TextUtils.isEmpty(bean.getForbbidenTips()) ? bean.getTips() : bean.getForbbidenTips());
            }
            return;
        }
        if (bean.isRedGift()) {
            if (actionListener != null) {
                actionListener.onRedPacket(bean.getGiftid());
            }
            return;
        }
        if (bean.isFreeGift()) {
            // Free gifts never touch the balance; a count of 0 only shows a toast.
            if (bean.getFreeGiftNumber() > 0) {
                freeGiftSender.sendFreeGift(bean, liveBean.getMemberid(), liveBean.getScid(), liveBean.getSource());
            } else {
                ToastUtil.show(context, context.getString(R.string.gift_free_used_up));
            }
            return;
        }
        // The check uses the local balance and one gift's price, because the amount is fixed at 1.
        // With 50 coins and a price of 60, no request is made: a toast shows and
        // onBalanceNotEnough fires. The balance itself drops only when a send succeeds.
        if (BalanceManager.getInstance().hasEnough(bean.getGoldcoin())) {
            giftSender.sendGift(bean, 1, liveBean.getMemberid(), liveBean.getScid(), liveBean.getSource(), liveBean.getMicHouseScid());
        } else {
            ToastUtil.show(context, context.getString(R.string.gift_balance_not_enough));
            if (actionListener != null) {
                actionListener.onBalanceNotEnough();
            }
        }
    }

    private void showBalance(long balance) {
        if (balanceView != null) {
            balanceView.setText(context.getString(R.string.gift_balance_format, balance));
        }
    }

    private void detach() {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void release() {
        // Only the view is removed; the senders, the listeners and the built page stay, so a later
        // attach does not rebuild.
        detach();
    }

    @Override
    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The container calls this when the tab's view becomes the content; the list is reloaded so
     * counts and new gifts show.
     */
    @Override
    public void hide() {
        loadGifts();
        showBalance(BalanceManager.getInstance().getBalance());
    }

    @Override
    public View getTabView() {
        return rootView;
    }

    @Override
    public String getTabName() {
        return context.getString(R.string.gift_tab_name);
    }

    @Override
    public void attach(@NonNull Activity activity, @NonNull ViewGroup parent, @NonNull LiveBean info) {
        // The room is replaced on every attach, so later sends go to the new room. The view is
        // built only the first time, in the last orientation set, which is portrait until
        // setLandscape says otherwise.
        this.liveBean = info;
        if (rootView == null) {
            setLandscape(landscape, parent);
        }
    }

    @Override
    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Closes the panel through the container and tells the action listener.
     */
    public void close() {
        // The container is told first, then the action listener; either one may be unset.
        if (closeListener != null) {
            closeListener.onClose();
        }
        if (actionListener != null) {
            actionListener.onCancel();
        }
    }

    /**
     * Handles paid sends. On success, the cost comes off the shared balance, the new figure is
     * shown and the host is told; failures are only forwarded.
     */
    private class PaidGiftCallback implements GiftSendCallback {
        @Override
        public void onGiftSent(long balance, IMGiftBean gift) {
            // balance is the cost of what was sent
            BalanceManager.getInstance().consume(balance);
            // consume stops at zero: 30 coins minus a cost of 50 shows 0.
            showBalance(BalanceManager.getInstance().getBalance());
            if (sendCallback != null) {
                sendCallback.onGiftSent(balance, gift);
                if (gift != null) {
                    // Passes -1 as the count, which this panel's own onSendResult treats as no
                    // change to free counts.
                    sendCallback.onSendResult(gift.getGiftid(), BalanceManager.getInstance().getBalance(), -1);
                }
            }
            if (gift != null && positionListener != null) {
                positionListener.onPosition(gift.getGiftid());
            }
        }

        @Override
        public void onGiftFailed(int amount, long balance, int giftId) {
            // The local balance stays as it was, since it is lowered only on success.
            if (sendCallback != null) {
                sendCallback.onGiftFailed(amount, balance, giftId);
            }
        }
    }

    /**
     * Handles free sends. Success takes one from the page's count for that gift, and both outcomes
     * are forwarded with a balance of 0, since free gifts cost no coins.
     */
    private class FreeGiftCallback implements GiftSendCallback {
        @Override
        public void onGiftSent(long balance, IMGiftBean gift) {
            if (page != null && gift != null) {
                page.consumeFreeGift(1, gift.getGiftid());
            }
            if (sendCallback != null) {
                sendCallback.onGiftSent(0, gift);
            }
        }

        @Override
        public void onGiftFailed(int amount, long balance, int giftId) {
            if (sendCallback != null) {
                sendCallback.onGiftFailed(amount, 0, giftId);
            }
        }
    }
}
