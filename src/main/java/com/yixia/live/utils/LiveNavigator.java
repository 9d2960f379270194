/*
 * Opens a live item on the matching screen. The native VideoPlayActivity takes some play types,
 * with the bean and play_type as extras. The rest load a web play page in ApproveWebActivity,
 * whose URL is built from the framework base URL, the item's scid as did, fresh secdata and,
 * except for topics, the play_type. The methods differ in which play types count as native and in
 * the task flags they set; openMicHouse fetches fresh live info first and then goes through
 * openLiveInNewTask. A null bean opens nothing.
 */
package com.yixia.live.utils;

import android.content.Context;
import android.content.Intent;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.activity.TopticDetailedActivity;

import java.util.Locale;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.request.LiveInfoRequest;
import tv.garvoza.base.security.SecDataHelper;
import tv.yixia.login.activity.ApproveWebActivity;
import com.valvivio.framework.FrameworkConfig;

public class LiveNavigator {
    /**
     * Opens exactly as openLive does, with the same context and bean.
     */
    public static void openLiveWithSource(Context context, LiveBean liveBean, String src) {
        openLive(context, liveBean);
    }

    public static void openLive(Context context, LiveBean liveBean) {
        if (liveBean != null) {
            // Only play_type 0 is native here; play_type 2, for example, goes to the web page,
            // while openLiveByType and openLiveClearTop play it natively.
            if (liveBean.getPlay_type() == 0) {
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("bean", liveBean);
                intent.putExtra("play_type", liveBean.getPlay_type());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, ApproveWebActivity.class);
                // Locale.CHINA fixes the formatting locale so the URL does not depend on the
                // device default.
                intent.putExtra("url", String.format(Locale.CHINA, "%sapi.stream.example/live/play/play?did=%s&secdata=%s&play_type=%s", FrameworkConfig.baseUrl, liveBean.getScid(), SecDataHelper.getSecData(), liveBean.getPlay_type()));
                context.startActivity(intent);
            }
        }
    }

    public static void openLiveByType(Context context, LiveBean liveBean) {
        if (liveBean != null) {
            // Livetype 3 takes priority over type and play_type, and only the bean's scid is
            // passed on to fetch fresh info.
            if (liveBean.getLivetype() == 3) {
                openMicHouse(liveBean.getScid(), context);
                return;
            }
            // Type 2 items open topic detail for play_type 0, 1 or 2, passing topicid and topic;
            // other play types load the web page without a play_type parameter. Example: type 2
            // with play_type 1 opens topic detail, while type 1 with play_type 1 opens the web
            // page.
            if (liveBean.getType() == 2) {
                if (liveBean.getPlay_type() == 0 || liveBean.getPlay_type() == 1 || liveBean.getPlay_type() == 2) {
                    Intent intent = new Intent(context, TopticDetailedActivity.class);
                    intent.putExtra("topticId", liveBean.getTopicid());
                    intent.putExtra("toptic", liveBean.getTopic());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ApproveWebActivity.class);
                    intent.putExtra("url", String.format(Locale.CHINA, "%sapi.stream.example/live/play/play?did=%s&secdata=%s", FrameworkConfig.baseUrl, liveBean.getScid(), SecDataHelper.getSecData()));
                    context.startActivity(intent);
                }
            } else {
                // For items that are not type 2, play_type 0 and 2 play natively and any other
                // value, such as 1, goes to the web.
                if (liveBean.getPlay_type() == 0 || liveBean.getPlay_type() == 2) {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    intent.putExtra("bean", liveBean);
                    intent.putExtra("play_type", liveBean.getPlay_type());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ApproveWebActivity.class);
                    intent.putExtra("url", String.format(Locale.CHINA, "%sapi.stream.example/live/play/play?did=%s&secdata=%s&play_type=%s", FrameworkConfig.baseUrl, liveBean.getScid(), SecDataHelper.getSecData(), liveBean.getPlay_type()));
                    context.startActivity(intent);
                }
            }
        }
    }

    public static void openLiveInNewTask(Context context, LiveBean liveBean) {
        if (liveBean != null) {
            if (liveBean.getPlay_type() == 0) {
                Intent intent = new Intent(context, VideoPlayActivity.class);

                // NEW_TASK lets the start work from a non-activity context; CLEAR_TOP finishes
                // activities above an existing player instance, and RESET_TASK_IF_NEEDED resets
                // the task when it is brought forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("bean", liveBean);
                intent.putExtra("play_type", liveBean.getPlay_type());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, ApproveWebActivity.class);
                // Only NEW_TASK is added here, so no existing activities are cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", String.format(Locale.CHINA, "%sapi.stream.example/live/play/play?did=%s&secdata=%s&play_type=%s", FrameworkConfig.baseUrl, liveBean.getScid(), SecDataHelper.getSecData(), liveBean.getPlay_type()));
                context.startActivity(intent);
            }
        }
    }

    public static void openMicHouse(final String scid, final Context context) {
        // Fetches live info for scid asynchronously; onFinish casts its result to LiveBean and
        // forwards it to onLiveInfo.
        new LiveInfoRequest() {
            @Override
            public void onFinish(boolean success, String msg, Object _liveBean) {
                onLiveInfo(success, msg, (LiveBean) _liveBean);
            }

            @Override
            public void onLiveInfo(boolean success, String msg, LiveBean liveBean) {
                if (success && liveBean != null) {
                    // The requested scid is stored on the returned bean as its mic-house scid
                    // before it is opened in a new task.
                    liveBean.setMicHouseScid(scid);
                    openLiveInNewTask(context, liveBean);
                } else
                    ToastUtil.show(context, msg);
            }
        }.request(scid);
    }

    public static void openLiveClearTop(Context context, LiveBean liveBean) {
        if (liveBean != null) {
            if (liveBean.getPlay_type() == 0 || liveBean.getPlay_type() == 2) {
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("bean", liveBean);
                // setFlags replaces any other flags; with CLEAR_TOP an existing player in the task
                // is brought forward and everything above it is finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("play_type", liveBean.getPlay_type());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, ApproveWebActivity.class);
                intent.putExtra("url", String.format(Locale.CHINA, "%sapi.stream.example/live/play/play?did=%s&secdata=%s&play_type=%s", FrameworkConfig.baseUrl, liveBean.getScid(), SecDataHelper.getSecData(), liveBean.getPlay_type()));
                context.startActivity(intent);
            }
        }
    }
}
