/*
 * Red-packet dialog whose layout is built in code: a message line and a grab button. bind() must
 * supply the live bean before a tap does anything. grab() disables the button and sends
 * GrabRedPacketRequest with the live bean's scid and the giftId given at construction. The
 * callback then shows the coins won, a sold-out message or the server message, and hides the
 * button.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.request.GrabRedPacketRequest;

/**
 * 直播间红包：点"抢"领取，显示抢到的金币
 */
public class RedPacketDialog extends Dialog {

    private final int giftId;
    private final TextView resultView;
    private final Button grabButton;
    private LiveBean liveBean;
    private PlayInfoView infoView;

    public RedPacketDialog(Context context, int themeResId, int giftId) {
        super(context, themeResId);
        this.giftId = giftId;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(0xFFE53935);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 24);
        layout.setPadding(padding, padding, padding, padding);
        resultView = new TextView(context);
        resultView.setTextColor(Color.WHITE);
        resultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        resultView.setText("主播发红包啦");
        layout.addView(resultView);
        grabButton = new Button(context);
        grabButton.setText("抢");
        layout.addView(grabButton);
        setContentView(layout);
        grabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grab();
            }
        });
    }

    /**
     * @param infoView 抢到后更新信息栏的金币
     */
    public void bind(LiveBean liveBean, PlayInfoView infoView) {
        this.liveBean = liveBean;
        this.infoView = infoView;
    }

    private void grab() {
        if (liveBean == null) {
            return;
        }
        // Disabled before the request so further taps cannot send a second request while one is
        // pending; the button is never re-enabled, only hidden in the callback.
        grabButton.setEnabled(false);
        new GrabRedPacketRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, Map<String, Long> result) {
                // A win needs a successful request plus a goldcoin entry that is present and
                // positive; e.g. success with goldcoin 0 or no entry shows the sold-out text,
                // while a failure shows msg from the request.
                Long goldcoin = result == null ? null : result.get("goldcoin");
                if (isSuccess && goldcoin != null && goldcoin > 0) {
                    resultView.setText("抢到 " + goldcoin + " 金币");
                } else {
                    resultView.setText(isSuccess ? "手慢了，红包被抢完了" : msg);
                }
                // Hidden after either outcome, so each dialog allows one grab attempt.
                grabButton.setVisibility(View.GONE);
            }
        }.request(liveBean.getScid(), giftId);
    }
}
