/*
 * Shows a bottom sheet listing the user's prop cards, each with a button to use it. On show it
 * registers callbacks with the PropCardManager singleton and asks it for the current member's
 * cards. The callbacks then fill the list or show a message. A successful use is reported to
 * whichever listeners are set and closes the dialog. Two listener interfaces exist side by side,
 * one per page, and each lifecycle event is sent to both of them when both are set.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.PropCardBean;
import tv.garvoza.play.overlay2.PropCardManager;

/**
 * 道具卡面板：列出我的道具卡，点"使用"开启
 */
public class PropCardDialog extends Dialog {

    /**
     * 观看页用
     */
    public interface PropCardDialogListener {
        void onBack();

        void onDismiss();

        void onHideGift();

        void onUseSuccess(PropCardBean bean);
    }

    /**
     * 开播页用，按需实现
     */
    public interface PropCardListener {
        /**
         * Every method has an empty default, so implementers override only the events they need.
         */
        default void onShow() {
        }

        default void onOpened() {
        }

        default void onCancel() {
        }

        default void onClosed() {
        }

        default void onDismiss() {
        }

        default void onSuccess(PropCardBean bean) {
        }
    }

    private final int from;
    private final LinearLayout listLayout;
    private final TextView tipView;
    private PropCardDialogListener listener;
    private PropCardListener cardListener;
    /**
     * The card whose button was tapped last; onCardUsed reports it as the one that succeeded.
     */
    private PropCardBean usingCard;

    /**
     * @param from 1 开播页，2 观看页
     */
    public PropCardDialog(Context context, int themeResId, int from) {
        // The content is built in code: a title, a status line and a vertical list that showCards
        // fills.
        super(context, themeResId);
        this.from = from;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("我的道具卡");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#333333"));
        layout.addView(title);
        tipView = new TextView(context);
        tipView.setTextColor(Color.parseColor("#999999"));
        layout.addView(tipView);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(listLayout);
        setContentView(layout);
        // Anchors the window to the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Both listeners are told about every dismissal, whatever caused it.
                if (listener != null) listener.onDismiss();
                if (cardListener != null) cardListener.onDismiss();
            }
        });
        // A cancel, such as a back press, reports onBack and onCancel. The dialog then dismisses
        // as usual, so the dismiss callbacks fire as well.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) listener.onBack();
                if (cardListener != null) cardListener.onCancel();
            }
        });
    }

    public void setListener(PropCardDialogListener listener) {
        this.listener = listener;
    }

    public void setPropCardListener(PropCardListener listener) {
        this.cardListener = listener;
    }

    @Override
    public void show() {
        // The window is shown before any listener runs, and the card list is loaded last.
        super.show();
        if (listener != null) listener.onHideGift();
        if (cardListener != null) {
            cardListener.onShow();
            // Both methods are called back to back on every show.
            cardListener.onOpened();
        }
        load();
    }

    private void load() {
        // Shown until one of the manager callbacks replaces it.
        tipView.setText("加载中...");
        // The callbacks are set before the load is requested, so they are ready for its outcome
        // and for later use results.
        PropCardManager.getInstance().setListener(new PropCardManager.PropCardListener() {
            @Override
            public void onError(String why) {
                tipView.setText(why);
            }

            @Override
            public void onCardUsed() {
                tipView.setText("使用成功");
                // If no card was tapped in this dialog, nothing is reported, but the dialog still
                // closes.
                if (usingCard != null) {
                    if (listener != null) listener.onUseSuccess(usingCard);
                    if (cardListener != null) cardListener.onSuccess(usingCard);
                }
                // Goes through the overridden dismiss, so onClosed fires along with the dismiss
                // listeners.
                dismiss();
            }

            @Override
            public void onCardsEmpty() {
                tipView.setText("还没有道具卡");
                // Rows from an earlier load are removed so that the empty message is not shown
                // under old cards.
                listLayout.removeAllViews();
            }

            @Override
            public void onCardsLoaded(List<PropCardBean> cards) {
                tipView.setText("");
                showCards(cards);
            }
        });
        PropCardManager.getInstance().loadPropCards((int) MemberBean.getInstance().getMemberid());
    }

    private void showCards(List<PropCardBean> cards) {
        // Each load rebuilds the list from scratch.
        listLayout.removeAllViews();
        for (final PropCardBean card : cards) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = new TextView(getContext());
            name.setText(card.getCardName() + " x" + card.getNumber());
            name.setTextColor(Color.parseColor("#333333"));
            // Weight 1 with zero width makes the name fill the row and pushes the button to the
            // right edge.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button use = new Button(getContext());
            use.setText(card.getUsed() == 1 ? "使用中" : "使用");
            // Tappable only when the card is not in use and some are left: used 0 with number 2 is
            // enabled, used 1 shows "使用中" disabled, and number 0 is disabled.
            use.setEnabled(card.getUsed() != 1 && card.getNumber() > 0);
            use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembered before the request goes out, so onCardUsed knows which card to
                    // report.
                    usingCard = card;
                    PropCardManager.getInstance().useCard(card.getCardId());
                }
            });
            row.addView(use);
            listLayout.addView(row);
        }
    }

    @Override
    public void dismiss() {
        // onClosed is sent after the window is gone.
        super.dismiss();
        if (cardListener != null) cardListener.onClosed();
    }
}
