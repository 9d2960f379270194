/*
 * Shows one prop card's icon, name and duration and lets the user spend it. The use button sends
 * UsePropCardRequest for the card ID; on success the dialog swaps the use button for a go-home
 * button and notifies the UseListener. The go-home and close buttons dismiss the dialog, and
 * go-home also reports through the listener. The listener is optional and can be set any time
 * after construction.
 */
package com.yixia.live.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;

import java.text.DecimalFormat;

import tv.garvoza.play.bean.PropCardBean;
import tv.garvoza.play.request.UsePropCardRequest;

/**
 * 使用道具卡；使用成功后可去首页看直播
 */
public class UseCardDialog extends Dialog implements View.OnClickListener {

    /**
     * onUseCard fires only after the request reports success; onGoHome fires after the dialog has
     * already dismissed itself.
     */
    public interface UseListener {
        void onUseCard();

        void onGoHome();
    }

    private PropCardBean card;
    private UseListener listener;
    private TextView useButton;
    private TextView homeButton;
    private TextView hintText;

    public UseCardDialog(Context context, int themeResId, PropCardBean card) {
        super(context, themeResId);
        this.card = card;
        setContentView(R.layout.dialog_use_card);
        SimpleDraweeView iconImage = (SimpleDraweeView) findViewById(R.id.iv_prop_card_icon);
        TextView nameText = (TextView) findViewById(R.id.tv_prop_card_name);
        hintText = (TextView) findViewById(R.id.tv_use_card_hint);
        useButton = (TextView) findViewById(R.id.btn_use_card);
        homeButton = (TextView) findViewById(R.id.btn_go_home);
        iconImage.setImageURI(card.getCardIcon());
        nameText.setText(card.getCardName());
        // The duration is divided by 3600 and shown with one decimal, so 5400 gives "1.5". The
        // float cast keeps the fraction.
        hintText.setText("使用后可持续" + new DecimalFormat("0.0").format((float) card.getDuring() / (60 * 60)) + "小时");
        useButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    public void setUseListener(UseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_use_card) {
            useCard();
        } else if (v.getId() == R.id.btn_go_home) {
            dismiss();
            if (listener != null) {
                listener.onGoHome();
            }
        } else {
            dismiss();
        }
    }

    private void useCard() {
        // Stays disabled while the request is pending so repeated taps can't send it twice;
        // onFinish re-enables it on both outcomes.
        useButton.setEnabled(false);
        new UsePropCardRequest() {
            @Override
            public void onFinish(boolean success, String message, PropCardBean data) {
                useButton.setEnabled(true);
                if (success) {
                    hintText.setText("使用成功");
                    useButton.setVisibility(View.GONE);
                    homeButton.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onUseCard();
                    }
                } else {
                    // On failure the layout is left unchanged and the request's message is shown
                    // as a toast.
                    ToastUtil.show(getContext(), message);
                }
            }
        }.usePropCard(card.getCardId());
    }
}
