/*
 * Manages the quick gift shown in a live room through one shared instance. load asks the server
 * for a recommended gift and stores it. sendGift sends one of that gift and reports to both the
 * per-call GiftActionListener and the room's GiftListener, and release clears the listener and
 * gift when leaving. A sequence counter ties each load reply to the latest request, so a reply
 * from an earlier room or call cannot overwrite newer state.
 */
package tv.garvoza.play.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 直播间底部的快捷小礼物：进入时取一个推荐礼物，点一下直接送出
 */
public class GiftManager {

    /**
     * 播放页关心的礼物事件
     */
    public interface GiftListener {

        /** 取到快捷礼物 */
        void onGiftLoaded(GiftBean giftBean);

        /** 送出成功，goldCoins 是余额 */
        void onGiftSent(long goldCoins, IMGiftBean giftBean);

        /** 播放礼物特效 */
        void onGiftEffect(int resId, String giftDuid, int goldnum);
    }

    /**
     * 单次送礼的结果
     */
    public interface GiftActionListener {

        void onGiftSent();

        void onGiftSendFailed();
    }

    private static final GiftManager instance = new GiftManager();

    /**
     * Read when replies arrive, so replies that come after release reach nobody.
     */
    private GiftListener listener;
    /**
     * Null until a load succeeds; a failed load leaves the previous gift in place.
     */
    private GiftBean gift;
    /**
     * Bumped by each load and by release; a reply is applied only if the number it captured still
     * matches.
     */
    private int loadSeq;

    public static GiftManager getInstance() {
        return instance;
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    /**
     * 取这个直播间的快捷礼物
     */
    public void load(Context context, LiveBean liveBean) {
        // A load for room A takes 1 and a load for room B takes 2, so A's late reply sees 2 and is
        // dropped.
        final int seq = ++loadSeq;
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(MemberBean.getInstance().getMemberid()));
        params.put("scid", liveBean.getScid());
        params.put("anchorid", String.valueOf(liveBean.getMemberid()));
        new RequestTask<GiftBean>() {
            @Override
            public String getPath() {
                return "/gift/api/get_user_panel_gift";
            }

            @Override
            public void onRequestResult(String result) {
                Type type = new TypeToken<ResponseBean<GiftBean>>() {
                }.getType();
                responseBean = gson.fromJson(result, type);
            }

            @Override
            public void onFinish(boolean isSuccess, String msg, GiftBean result) {
                // Failure, a null result or a stale sequence changes nothing and notifies nobody.
                if (isSuccess && result != null && seq == loadSeq) {
                    gift = result;
                    if (listener != null) {
                        listener.onGiftLoaded(result);
                    }
                }
            }
        }.startRequest(params);
    }

    public void loadGiftList(Context context, LiveBean liveBean) {
        load(context, liveBean);
    }

    /**
     * 已取到快捷礼物
     */
    public boolean canSendGift() {
        return gift != null;
    }

    /**
     * 送出快捷礼物一个
     */
    public void sendGift(final LiveBean liveBean, Context context, final GiftActionListener actionListener) {
        // The snapshot keeps the request and the later message on the same gift, even if a new
        // load or release changes the field in the meantime.
        final GiftBean current = gift;
        if (current == null) {
            if (actionListener != null) {
                actionListener.onGiftSendFailed();
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(MemberBean.getInstance().getMemberid()));
        params.put("scid", liveBean.getScid());
        params.put("anchorid", String.valueOf(liveBean.getMemberid()));
        params.put("giftid", String.valueOf(current.getGiftid()));
        params.put("amount", "1");
        new RequestTask<Map<String, Long>>() {
            @Override
            public String getPath() {
                return "/gift/api/send_gift";
            }

            @Override
            public void onRequestResult(String result) {
                Type type = new TypeToken<ResponseBean<Map<String, Long>>>() {
                }.getType();
                responseBean = gson.fromJson(result, type);
            }

            @Override
            public void onFinish(boolean isSuccess, String msg, Map<String, Long> result) {
                if (!isSuccess) {
                    if (actionListener != null) {
                        actionListener.onGiftSendFailed();
                    }
                    return;
                }
                // The per-call listener is told first; the room listener then gets a message built
                // from the snapshot and the current member.
                if (actionListener != null) {
                    actionListener.onGiftSent();
                }
                if (listener != null) {
                    MemberBean member = MemberBean.getInstance();
                    IMGiftBean sent = new IMGiftBean();
                    sent.setGiftBean(current);
                    sent.setGiftname(current.getName());
                    sent.setAmount(1);
                    sent.setMemberId(member.getMemberid());
                    sent.setNickName(member.getNickname());
                    sent.setBeginTime(System.currentTimeMillis());
                    // A missing reply map or goldcoin entry is reported as a balance of 0.
                    Long goldcoin = result == null ? null : result.get("goldcoin");
                    listener.onGiftSent(goldcoin == null ? 0 : goldcoin, sent);
                }
            }
        }.startRequest(params);
    }

    /**
     * 离开直播间
     */
    public void release() {
        listener = null;
        gift = null;
        // Incrementing instead of resetting invalidates any load still in flight.
        loadSeq++;
    }
}
