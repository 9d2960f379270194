/*
 * Dialog that announces a diamond reward. It shows the amount inside a fixed sentence, shows the
 * description only if one is given, and has a confirm button that closes it. Unlike HintDialog, it
 * is not shown when created.
 */
package com.yixia.live.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yixia.live.R;

/**
 * 领取奖励成功
 */
public class RewardDialog extends Dialog {

    public RewardDialog(Context context, String reward, String desc) {
        super(context, R.style.StandardDialogStyle);
        setContentView(R.layout.dialog_reward);
        ((TextView) findViewById(R.id.tv_reward)).setText("获得" + reward + "钻石");
        TextView descText = (TextView) findViewById(R.id.tv_reward_desc);
        // TextUtils.isEmpty treats null and "" the same way, so both hide the description.
        if (TextUtils.isEmpty(desc)) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setText(desc);
        }
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
