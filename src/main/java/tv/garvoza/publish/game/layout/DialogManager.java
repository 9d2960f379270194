/*
 * Shows at most one modal dialog at a time from a single shared instance: a one-button network
 * warning or a two-button exit confirmation. The dialog field doubles as a busy flag. Each show
 * method does nothing while a dialog exists, and each button handler dismisses it, reports to the
 * registered callback and clears the field so a later call can build a new one. The callback must
 * be set before any button is pressed.
 */
package tv.garvoza.publish.game.layout;

import android.content.Context;
import android.view.View;

import tv.garvoza.play.view.CommonDialog;
import tv.garvoza.publish.R;

/**
 * 弹窗管理类
 */
public class DialogManager {
    private CommonDialog dialog;
    /**
     * Created on the first getInstance call and reused afterwards, so the callback and the open
     * dialog are shared by every caller.
     */
    public static DialogManager instance = null;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * One listener slot: setCallback replaces any earlier one, so only the last caller gets
     * results.
     */
    private DialogCallback callback = null;

    public interface DialogCallback {
        void onResult(Boolean result);
        void onConfirm();
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Called when the owner of the dialog is destroyed, so neither the dialog nor its context is
     * kept and the next show call builds a new dialog.
     */
    public void release() {
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
    }

    /**
     * tipType 1 picks the poor-network text and any other value picks the disconnected text. Only
     * tipType 2 calls onConfirm when the button is pressed. If a dialog is already open the call
     * is ignored, so a tip never stacks over an exit prompt.
     */
    public void showNetworkTip(Context context, final int tipType) {
        if (dialog == null) {
            dialog = new CommonDialog.Builder(context)
                    .setTitleColor(R.color.blackColor)
                    .setContent(tipType == 1 ? "当前网络环境较差，请检查网络" : "网络中断，请检查网络")
                    .setContentColor(R.color.blackColor)
                    .setCancelable(false)
                    .setSingleButton(true)
                    .setStyle(1)
                    .setSingleButtonText("确定")
                    .setSingleButtonListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (tipType == 2) {
                                callback.onConfirm();
                            }
                            dialog = null;
                        }
                    }).build();

            dialog.show();
        }
    }


    /**
     * type is not read. Because the dialog is not cancelable, only the two buttons close it, and
     * each reports its choice before clearing the field.
     */
    public void showExitConfirm(Context context, int type) {
        if (dialog == null) {
            dialog = new CommonDialog.Builder(context)
                    .setTitleColor(R.color.blackColor)
                    .setContent("您确定要终止当前直播吗？")
                    .setContentColor(R.color.blackColor)
                    .setSingleButton(false)
                    .setNegativeText("取消")
                    .setCancelable(false)
                    .setStyle(1)
                    .setPositiveText("确定")
                    .setButtonListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onNegative(View v) {
                            dialog.dismiss();
                            callback.onResult(false);
                            dialog = null;
                        }

                        @Override
                        public void onPositive(View v) {
                            dialog.dismiss();
                            callback.onResult(true);
                            dialog = null;
                        }
                    }).build();

            dialog.show();
        }
    }
}
