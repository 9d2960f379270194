/*
 * A menu pinned to the bottom of the screen, with a title and two actions. The red-bag action
 * dismisses the menu and opens a gift tips dialog for the bound gift, creating one if none was
 * supplied; cancel only dismisses. bind or setData must run before the red-bag tap for the tips
 * dialog to show a gift. Without it, setGift receives null and the scid is empty.
 */
package tv.garvoza.publish.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valvivio.gift.bean.GiftBean;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.publish.R;

/**
 * 红包菜单: 直播间已有可用的红包礼物时, 主播从这里发红包
 */
public class MenuDialog extends Dialog {

    private final TextView titleText;
    private GiftTipsDialog tipsDialog;
    private GiftBean gift;
    private LiveBean liveBean;

    public MenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_publish_menu);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        titleText = (TextView) findViewById(R.id.tv_menu_title);
        findViewById(R.id.tv_menu_redbag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                showTips();
            }
        });
        findViewById(R.id.tv_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Keeps the tips dialog, gift and live room. playInfoView and giftId are accepted but not
     * stored, and the title falls back to "红包" when gift is null.
     */
    public void bind(GiftTipsDialog tipsDialog, GiftBean gift, LiveBean liveBean, PlayInfoView playInfoView, long giftId) {
        this.tipsDialog = tipsDialog;
        this.gift = gift;
        this.liveBean = liveBean;
        titleText.setText(gift != null ? gift.getName() : "红包");
    }

    /**
     * Same as bind, with identical arguments.
     */
    public void setData(GiftTipsDialog tipsDialog, GiftBean gift, LiveBean liveBean, PlayInfoView playInfoView, long giftId) {
        bind(tipsDialog, gift, liveBean, playInfoView, giftId);
    }

    private void showTips() {
        if (tipsDialog == null) {
            // Created only when needed and kept in the field, so later taps reuse the same dialog.
            tipsDialog = new GiftTipsDialog(getContext(), R.style.tips_dialog_trans);
        }
        // show() runs before setGift, but the tips dialog finds its views in its constructor, so
        // this order does not change what it displays.
        tipsDialog.show();
        tipsDialog.setGift(gift);
        // An empty scid is passed when no live room is bound.
        tipsDialog.setScid(liveBean != null ? liveBean.getScid() : "");
    }
}
