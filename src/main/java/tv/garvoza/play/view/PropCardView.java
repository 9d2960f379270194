/*
 * Provides the "道具" tab of the gift panel, listing the user's prop cards with a button to use each
 * one. attach builds the tab's views; until it runs, getTabView returns null and loading does
 * nothing. show registers callbacks with the PropCardManager singleton and requests the current
 * member's cards. A successful use asks the panel to close through the listener it supplied.
 */
package tv.garvoza.play.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivio.gift.callback.CloseListener;
import com.valvivio.gift.callback.GiftTab;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.PropCardBean;
import tv.garvoza.play.overlay2.PropCardManager;

/**
 * 礼物面板里的"道具"标签：我的道具卡，可以直接使用
 */
public class PropCardView implements GiftTab {

    /**
     * The activity from the constructor; the card rows are created with it.
     */
    private final Activity activity;
    /**
     * Created in attach and null before that call.
     */
    private LinearLayout tabView;
    private TextView tipView;
    private LinearLayout listLayout;
    /**
     * Supplied by the gift panel; onCardUsed calls it, if set, to close the panel.
     */
    private CloseListener closeListener;

    public PropCardView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void attach(@NonNull Activity activity, @NonNull ViewGroup parent, @NonNull LiveBean info) {
        tabView = new LinearLayout(activity);
        tabView.setOrientation(LinearLayout.VERTICAL);
        // A mostly opaque black background (alpha 0xE6).
        tabView.setBackgroundColor(0xE6000000);
        int padding = (int) (activity.getResources().getDisplayMetrics().density * 12);
        tabView.setPadding(padding, padding, padding, padding);
        tipView = new TextView(activity);
        tipView.setTextColor(0x99FFFFFF);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tabView.addView(tipView);
        listLayout = new LinearLayout(activity);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        tabView.addView(listLayout);
    }

    @Override
    public View getTabView() {
        return tabView;
    }

    @Override
    public String getTabName() {
        return "道具";
    }

    @Override
    public void show() {
        if (tabView != null) {
            tabView.setVisibility(View.VISIBLE);
        }
        // Each show requests the list again, so counts stay current.
        load();
    }

    @Override
    public void hide() {
        load();
    }

    @Override
    public void release() {
    }

    @Override
    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    private void load() {
        // Before attach there is no status line or list to fill, so nothing is requested.
        if (tipView == null) {
            return;
        }
        tipView.setText("加载中...");
        // The callbacks are registered before the load request so they are ready for its outcome
        // and for later use results.
        PropCardManager.getInstance().setListener(new PropCardManager.PropCardListener() {
            @Override
            public void onError(String why) {
                tipView.setText(why);
            }

            @Override
            public void onCardUsed() {
                // Unlike the dialog, this only reports through the close listener and does not
                // remember which card was used.
                tipView.setText("使用成功");
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }

            @Override
            public void onCardsEmpty() {
                tipView.setText("还没有道具卡");
                // Old rows are removed so that the empty message is not shown under stale cards.
                listLayout.removeAllViews();
            }

            @Override
            public void onCardsLoaded(List<PropCardBean> cards) {
                tipView.setText("");
                // Rebuilt from scratch on every load.
                listLayout.removeAllViews();
                for (final PropCardBean card : cards) {
                    LinearLayout row = new LinearLayout(activity);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    TextView name = new TextView(activity);
                    name.setTextColor(Color.WHITE);
                    name.setText(card.getCardName() + " x" + card.getNumber());
                    row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    Button use = new Button(activity);
                    use.setText(card.getUsed() == 1 ? "使用中" : "使用");
                    // Enabled only for cards that are not in use and have a count above 0: number
                    // 0 or used 1 disables the button.
                    use.setEnabled(card.getUsed() != 1 && card.getNumber() > 0);
                    use.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PropCardManager.getInstance().useCard(card.getCardId());
                        }
                    });
                    row.addView(use);
                    listLayout.addView(row);
                }
            }
        });
        // The current member's id comes from the MemberBean singleton.
        PropCardManager.getInstance().loadPropCards((int) MemberBean.getInstance().getMemberid());
    }
}
