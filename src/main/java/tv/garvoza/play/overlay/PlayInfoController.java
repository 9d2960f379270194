/*
 * Shows room announcements pushed over SystemMsgBus command 21 in an AnnouncementView inside the
 * play-info panel. The constructor finds the panel's announcement container and week-star ranking.
 * It registers the announcement view as a listener on them and on the anchor-level view, then
 * registers for command 21. All of this is skipped when playInfoView is null. Each payload is
 * parsed into an AnnouncementBean on the delivering thread, then handed to the main thread for
 * display.
 */
package tv.garvoza.play.overlay;

import io.reactivex.Observable;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.AnnouncementBean;
import tv.garvoza.play.overlay2.AnchorLevelView;
import tv.garvoza.play.overlay2.AnnouncementView;
import tv.garvoza.play.service.callback.MessageListener;
import tv.garvoza.play.service.SystemMsgBus;
import tv.garvoza.play.view.GiftWeekStarRanking;
import tv.garvoza.play.view.PlayInfoView;

/**
 * 直播间公告。
 */

public class PlayInfoController {

    private Context context;
    private PlayInfoView playInfoView;

    private AnchorLevelView rankListener;

    private FrameLayout announcementContainer;
    private AnnouncementView announcementView;

    private GiftWeekStarRanking weekStarRanking;

    private MessageListener announcementListener;

    public PlayInfoController(Context context, PlayInfoView playInfoView, AnchorLevelView rankListener) {
        this.context = context;
        this.playInfoView = playInfoView;
        this.rankListener = rankListener;
        if (playInfoView != null) {
            weekStarRanking = (GiftWeekStarRanking) playInfoView.findViewById(R.id.week_ranking);
            announcementContainer = (FrameLayout) playInfoView.findViewById(R.id.announcement);

            announcementView = new AnnouncementView(context, announcementContainer);
            // Binding runs after weekStarRanking is looked up, because bindAnnouncementView reads
            // that field.
            bindAnnouncementView(announcementView);

            announcementListener = new AnnouncementListener();
            SystemMsgBus.getInstance().registerCommands(new int[]{21}, announcementListener);
        }
    }

    public void release() {
        SystemMsgBus.getInstance().unregisterCommands(new int[]{21}, announcementListener);
    }

    /**
     * 显示
     */
    private void showAnnouncement(AnnouncementBean announcementBean) {
        if (announcementView != null) {
            announcementView.addAnnouncement(announcementBean);
        }
    }

    /**
     * Either target may be null and is then skipped without error.
     */
    private void bindAnnouncementView(@NonNull AnnouncementView announcementView) {
        if (rankListener != null) {
            rankListener.bindScoreListener(announcementView);
        }
        if (weekStarRanking != null) {
            weekStarRanking.setAnnouncementMoveListener(announcementView);
        }
    }

    /**
     * 公告消息监听器
     */
    private class AnnouncementListener implements MessageListener {
        @Override
        public void onData(int type, byte[] data) {
            // Each styling key is copied only when its string is non-empty, so absent keys leave
            // the bean's defaults. "message" is always copied and becomes "" when the key is
            // absent.
            String pamames = new String(data);
            try {
                JSONObject object = new JSONObject(pamames);
                AnnouncementBean announcementBean = new AnnouncementBean();
                if (!TextUtils.isEmpty(object.optString("shadow_color"))) {
                    announcementBean.setTextShadowColor(object.optString("shadow_color"));//阴影颜色
                }
                if (!TextUtils.isEmpty(object.optString("bg_alpha"))) {
                    // A non-numeric bg_alpha such as "abc" prints a stack trace and is skipped
                    // without dropping the announcement.
                    try {
                        announcementBean.setBgAlpha(Float.valueOf(object.optString("bg_alpha")));//透明度
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(object.optString("message_color"))) {
                    announcementBean.setTextColor(object.optString("message_color"));//文字颜色
                }
                if (!TextUtils.isEmpty(object.optString("bg_color"))) {
                    announcementBean.setBgColor(object.optString("bg_color"));//背景颜色色
                }
                if (!TextUtils.isEmpty(object.optString("preffix"))) {
                    announcementBean.setPicUrl(object.optString("preffix"));
                }
                announcementBean.setMsg(object.optString("message"));//公告内容
                // Display is moved to the main thread. Malformed JSON jumps to the catch below, so
                // nothing is shown for that payload.
                Observable.just(announcementBean).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<AnnouncementBean>() {
                            @Override
                            public void accept(AnnouncementBean announcementBean) throws Exception {
                                showAnnouncement(announcementBean);
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
