/*
 * Builds a full-screen layer whose own click closes it, holding a clickable drawer at the bottom
 * that swallows its taps. The drawer's first child is the prop card label and its second is the
 * gift panel's view, which buildPanel makes for the current LiveBean; updateLiveBean removes that
 * second child and builds a new panel. The panel's callbacks feed the info bar, the send listener,
 * toasts, a coin dialog and closing of the layer. setVisibility reports only real changes to the
 * visibility listener, so the close paths here and any outside caller all notify through it.
 */
package tv.garvoza.gift.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.callback.GiftActionListener;
import com.valvivio.gift.callback.GiftSendCallback;
import com.valvivio.gift.page.BalanceManager;
import com.valvivio.gift.page.GiftPanel;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.listener.VisibilityChangedListener;
import tv.garvoza.base.view.ToastUtil;
import tv.garvoza.play.view.InsufficientCoinDialog;
import tv.garvoza.play.view.PlayInfoView;

/**
 * The gift drawer of a carousel live room: the gift panel at the bottom of a full-screen layer
 * with a prop card button above it. A tap outside the drawer closes it. A gift sent reaches the
 * OnSendGiftListener with its cost, which is also added to the anchor's count on the info bar
 * until the room's own count comes in.
 */
public class SendGiftsView extends FrameLayout {

    /**
     * The room whose anchor receives gifts; replaced by updateLiveBean and read again on each
     * rebuild and by the coin dialog.
     */
    private LiveBean liveBean;
    private GiftPanel giftPanel;
    private PlayInfoView playInfoView;
    private OnSendGiftListener sendGiftListener;
    private OnGiftViewListener giftViewListener;
    private VisibilityChangedListener visibilityChangedListener;
    private LinearLayout drawer;

    public interface OnSendGiftListener {
        void onSendGift(long totalGold, IMGiftBean gift);
    }

    public interface OnGiftViewListener {
        void onPropCardClick();
    }

    public SendGiftsView(Context context, LiveBean liveBean) {
        super(context);
        this.liveBean = liveBean;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The layer fills the screen, so this fires only for taps no child consumed, that is,
        // outside the drawer.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        drawer = new LinearLayout(context);
        drawer.setOrientation(LinearLayout.VERTICAL);
        // Being clickable, the drawer consumes taps on itself, so they never reach the layer's
        // close handler.
        drawer.setClickable(true);
        addView(drawer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        TextView propCard = new TextView(context);
        propCard.setText("道具卡");
        propCard.setTextColor(Color.WHITE);
        propCard.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        propCard.setBackgroundColor(0xcc000000);
        // 10 dp in pixels; at a density of 2 that is 20 px of horizontal and 10 px of vertical
        // padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        propCard.setPadding(padding, padding / 2, padding, padding / 2);
        propCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftViewListener != null) {
                    giftViewListener.onPropCardClick();
                }
            }
        });
        LinearLayout.LayoutParams propParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        propParams.gravity = Gravity.END;
        // The prop card is the drawer's first child; updateLiveBean relies on the panel view
        // sitting at index 1.
        drawer.addView(propCard, propParams);

        buildPanel();
    }

    private void buildPanel() {
        // The previous panel is released before a new one replaces the field.
        if (giftPanel != null) {
            giftPanel.release();
        }
        giftPanel = new GiftPanel(getContext(), liveBean);
        giftPanel.setSendCallback(new GiftSendCallback() {
            @Override
            public void onGiftSent(long balance, IMGiftBean gift) {
                // Only a positive amount is added: a count of 500 and a gift of 20 shows 520,
                // while 0 leaves the bar unchanged.
                if (playInfoView != null && balance > 0) {
                    playInfoView.setTurnDiamond(playInfoView.getTurndiamond() + balance);
                }
                // A send without a gift object is not passed on to the listener.
                if (sendGiftListener != null && gift != null) {
                    sendGiftListener.onSendGift(balance, gift);
                }
            }

            @Override
            public void onGiftFailed(int amount, long balance, int giftId) {
            }
        });
        giftPanel.setActionListener(new GiftActionListener() {
            @Override
            public void onGiftIdChosen(int giftId) {
                // Choosing a gift id here sends nothing; only a toast is shown.
                ToastUtil.show(getContext(), "红包请在直播间发送");
            }

            @Override
            public void onMessageChosen(String text) {
                ToastUtil.show(getContext(), text);
            }

            @Override
            public void onConfirm() {
                // Opens an InsufficientCoinDialog for the member id of the room held at the time
                // of the tap.
                new InsufficientCoinDialog(getContext(), liveBean.getMemberid()).show();
            }

            @Override
            public void onCancel() {
                // Cancel from the panel closes the whole layer, the same as a tap outside the
                // drawer.
                setVisibility(GONE);
            }
        });
        giftPanel.setLandscape(false, drawer);
        View panelView = giftPanel.getTabView();
        if (panelView != null) {
            // The view is detached from any earlier parent first, since addView throws when the
            // child already has one.
            if (panelView.getParent() instanceof ViewGroup) {
                ((ViewGroup) panelView.getParent()).removeView(panelView);
            }
            drawer.addView(panelView);
        }
    }

    /**
     * Whether the drawer holds a gift panel that can be shown again.
     */
    public boolean isValid() {
        // False before a panel exists or when the panel supplies no view.
        return giftPanel != null && giftPanel.getTabView() != null;
    }

    /**
     * The room moved to another anchor: gifts now go to them.
     */
    public void updateLiveBean(LiveBean liveBean) {
        if (liveBean == null) {
            return;
        }
        this.liveBean = liveBean;
        // Index 1 is the old panel view; index 0, the prop card, stays, and nothing is removed
        // when only the card is present.
        if (drawer.getChildCount() > 1) {
            drawer.removeViewAt(1);
        }
        buildPanel();
    }

    public void setPlayInfoView(PlayInfoView playInfoView) {
        this.playInfoView = playInfoView;
    }

    public void setOnSendGiftListener(OnSendGiftListener listener) {
        this.sendGiftListener = listener;
    }

    public void setOnGiftViewListener(OnGiftViewListener listener) {
        this.giftViewListener = listener;
    }

    public void setVisibilityChangedListener(VisibilityChangedListener listener) {
        this.visibilityChangedListener = listener;
    }

    /**
     * Shows the member's coin balance.
     */
    public void setGoldCoin(long goldCoin) {
        // The balance goes to the BalanceManager instance rather than to this panel, and the
        // current panel is then hidden.
        BalanceManager.getInstance().updateBalance(goldCoin);
        if (giftPanel != null) {
            giftPanel.hide();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Compared before the change, so the listener hears only real transitions: setting GONE on
        // a view that is already GONE reports nothing.
        boolean changed = getVisibility() != visibility;
        super.setVisibility(visibility);
        if (changed && visibilityChangedListener != null) {
            visibilityChangedListener.onVisibilityChanged(visibility);
        }
    }
}
