/*
 * Shows a tip dialog whose url and duration in seconds arrive as JSON on system command 16. Each
 * message stores the latest url and sec in the params map. showTip then reads them on the main
 * thread, replaces any current TipDialog, and hides the batter and pop animations while the tip is
 * up. When tips are disabled or a popup or overlay is showing, the tip waits in params until
 * setTipsEnabled(true) or the next message.
 */
package tv.garvoza.play.overlay;

import io.reactivex.Observable;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;
import tv.garvoza.play.service.SystemMsgBus;
import tv.garvoza.play.service.callback.MessageListener;
import tv.garvoza.play.view.AnimBatterContainer;
import tv.garvoza.play.view.AnimPopContainer;
import tv.garvoza.play.view.OverlayView;
import tv.garvoza.play.view.PopupDialog;
import tv.garvoza.play.view.TipDialog;

public class TipDialogManager {

    private Context context;
    private TipDialog tipDialog;
    /**
     * Holds at most one pending tip under the keys url and sec. Every read and write locks on the
     * map itself, because both the message callback and showTip use it.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private MessageListener messageListener;
    private boolean tipsEnabled = true;
    private boolean tipShown = false;
    private LiveBean liveBean;
    private PopupDialog popupView;
    private OverlayView overlayView;
    private AnimBatterContainer batterContainer;
    private AnimPopContainer popContainer;

    public TipDialogManager(Context context, LiveBean liveBean, PopupDialog popupView, OverlayView overlayView, AnimBatterContainer batterContainer, AnimPopContainer popContainer) {
        this.context = context;
        this.liveBean = liveBean;
        this.popupView = popupView;
        this.overlayView = overlayView;
        this.batterContainer = batterContainer;
        this.popContainer = popContainer;
        messageListener = new TipsMessageListener();
        // 监听命令16，消息内容带有提示的url和秒数
        SystemMsgBus.getInstance().registerCommands(new int[]{16}, messageListener);
    }

    public void release() {
        if (tipDialog != null) {
            tipDialog.destroy();
            tipDialog = null;
        }
        SystemMsgBus.getInstance().unregisterCommands(new int[]{16}, messageListener);
    }

    /**
     * Enabling also retries showTip on the main thread, so a stored tip appears then. Disabling
     * only blocks future displays and does not close an open dialog.
     */
    public void setTipsEnabled(boolean tipsEnabled) {
        this.tipsEnabled = tipsEnabled;
        if (tipsEnabled) {
            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    showTip();
                }
            });
        }
    }

    private void showTip() {
        // Tips are suppressed once the room status is above 10. Both url and sec must be
        // non-empty, and optString gives an empty string for a missing key, so such a message
        // never shows.
        if (liveBean != null && liveBean.getStatus() > 10) {
            return;
        }
        if (!tipsEnabled) {
            return;
        }
        String url;
        String sec;
        synchronized (params) {
            url = params.get("url");
            sec = params.get("sec");
        }
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(sec)) {
            // The field is cleared before the old dialog is destroyed. That way its onDismiss, if
            // it fires, sees it is no longer current and leaves params for the new tip.
            if (tipDialog != null) {
                TipDialog oldDialog = tipDialog;
                tipDialog = null;
                oldDialog.destroy();
            }
            final TipDialog dialog = new TipDialog(context, R.style.tips_dialog_trans);
            tipDialog = dialog;
            tipDialog.setTipListener(new TipDialog.TipDialogListener() {

                @Override
                public void onReady() {
                    // Checked again because tips may have been disabled, or a newer dialog
                    // created, while this one loaded; a stale dialog stays hidden.
                    if (tipsEnabled && tipDialog == dialog) {
                        dialog.display();
                        tipShown = true;
                        batterContainer.hideAnim();
                        if (popContainer != null) {
                            popContainer.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onDismiss() {
                    if (batterContainer != null) {
                        tipShown = false;
                        batterContainer.showAnim();
                    }
                    if (popContainer != null) {
                        popContainer.setVisibility(View.VISIBLE);
                    }
                    // Only the current dialog clears params, so the same tip is not shown again.
                    // tipShown resets only when batterContainer is non-null.
                    if (tipDialog == dialog) {
                        synchronized (params) {
                            params.clear();
                        }
                        tipDialog = null;
                    }
                }
            });
            // sec must parse as a decimal int, or Integer.valueOf throws NumberFormatException.
            tipDialog.load(url, Integer.valueOf(sec));
        }
    }

    public boolean isTipShown() {
        return tipShown;
    }

    private class TipsMessageListener implements MessageListener {

        @Override
        public void onMessage(int commandFrom, byte[] data) {
            // Decodes the bytes with the platform default charset before parsing them as JSON, and
            // malformed JSON is only printed.
            String json = new String(data);
            try {
                JSONObject object = new JSONObject(json);
                String sec = object.optString("sec");
                String rul = object.optString("url");

                // Both branches store the values. The blocked branch returns before posting
                // showTip, so closing the popup or overlay later does not show the tip by itself.
                synchronized (params) {
                    params.clear();
                    if (!tipsEnabled ||
                            (popupView != null && popupView.isShowing()) ||
                            (overlayView != null && overlayView.isShowing())) {
                        params.put("sec", sec);
                        params.put("url", rul);
                        return;
                    }
                    params.put("sec", sec);
                    params.put("url", rul);
                }
                Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {

                    @Override
                    public void accept(String s) throws Exception {
                        showTip();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
