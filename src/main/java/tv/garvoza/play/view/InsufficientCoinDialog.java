/*
 * Tells the user they lack coins and offers to open the recharge screen, passing along the anchor
 * they were buying from. A confirm tap starts an activity through an explicit component name, and
 * a cancel tap only closes the dialog.
 */
package tv.garvoza.play.view;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 金币不足：去充值
 */
public class InsufficientCoinDialog {

    private final Context context;
    private final long anchorId;

    /**
     * @param anchorId 正在购买课程的主播
     */
    public InsufficientCoinDialog(Context context, long anchorId) {
        this.context = context;
        this.anchorId = anchorId;
    }

    /**
     * A new dialog is built on every call, so show can be called again after the user closes it.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setMessage("金币不足，请先充值")
                .setNegativeButton("取消", null)
                .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // The component is resolved inside this app's own package, using the class
                        // name given as a string.
                        intent.setComponent(new ComponentName(context.getPackageName(),
                                "com.yixia.live.activity.TestPayActivity"));
                        // Stored as a long extra under the key "anchorId".
                        intent.putExtra("anchorId", anchorId);
                        context.startActivity(intent);
                    }
                })
                .create()
                .show();
    }
}
