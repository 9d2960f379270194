/*
 * Keeps the diamond (gold coin) total, online counts, user list and award task count on a
 * PlayInfoView current from room events. The constructor subscribes to system command 28 and to
 * room listeners keyed by scid, and unregister undoes that. Coin totals from unversioned gifts and
 * from room info pass through filterGold, which remembers the last accepted value and discards
 * most decreases, while versioned gifts follow the highest version seen. Filtering runs on the
 * calling thread, and view updates are posted to the Android main thread.
 */
package tv.garvoza.play.overlay;

import io.reactivex.Observable;

import com.yixia.base.network.NetworkRequest;
import com.yixia.base.network.RequestManager;
import com.valvivio.gift.bean.BaseGiftBean;
import com.valvivio.gift.bean.IMGiftBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.LiveAwardBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.api.LiveAwardTaskRequest;
import tv.garvoza.play.service.ServiceMessageDispatcher;
import tv.garvoza.play.service.SystemMsgBus;
import tv.garvoza.play.service.callback.MessageListener;
import tv.garvoza.play.service.callback.RoomEventListener;
import tv.garvoza.play.view.PlayInfoView;

public class LiveInfoPresenter {

    private boolean turnEnabled;
    private LiveBean liveBean;
    private PlayInfoView infoView;
    private MessageListener messageListener;
    private RoomEventListener liveListener;
    private long startTime;
    private int lastVersion;
    /**
     * Set once filterGold accepts a decrease. Nothing in this class clears it, so after that every
     * further decrease is discarded.
     */
    private boolean goldLocked;
    private long lastGold;
    /**
     * In filterGold this bounds the size of a coin drop at 6000, while maxCount (6) bounds how
     * many consecutive drops count may reach.
     */
    private int windowMs = 6000;
    private int maxCount = 6;
    private int count = 0;

    /**
     * With a null liveBean nothing is registered. In turn mode the mic-house scid is always
     * watched, plus the room scid when the current member owns the room.
     */
    public LiveInfoPresenter(boolean turnEnabled, LiveBean liveBean, PlayInfoView infoView) {
        this.turnEnabled = turnEnabled;
        this.liveBean = liveBean;
        this.infoView = infoView;
        liveListener = new LiveEventListener();
        messageListener = new AwardMessageListener();
        if (liveBean != null) {
            SystemMsgBus.getInstance().registerCommands(new int[]{28}, messageListener);
            if (turnEnabled) {
                ServiceMessageDispatcher.getInstance().addListener(liveBean.getMicHouseScid(), liveListener);
                if (liveBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
                    ServiceMessageDispatcher.getInstance().addListener(liveBean.getScid(), liveListener);
                }
            } else {
                ServiceMessageDispatcher.getInstance().addListener(liveBean.getScid(), liveListener);
            }
        }
    }

    /**
     * Mirrors the constructor's null, turnEnabled and owner checks, and removes the room listener
     * by getRealId.
     */
    public void unregister() {
        if (liveBean != null) {
            SystemMsgBus.getInstance().unregisterCommands(new int[]{28}, messageListener);
            if (turnEnabled) {
                ServiceMessageDispatcher.getInstance().removeListener(liveBean.getMicHouseScid(), liveListener);
                if (liveBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
                    ServiceMessageDispatcher.getInstance().removeListener(liveBean.getRealId(), liveListener);
                }
            } else {
                ServiceMessageDispatcher.getInstance().removeListener(liveBean.getRealId(), liveListener);
            }
        }
    }

    /**
     * Adds 8 hours (28800000 ms) to the UTC epoch millis and takes the result modulo one day,
     * giving ms since local midnight. For example, 00:30 is 1800000, below 3600000, and 23:56 is
     * 86160000, above 86100000, so both count as quiet.
     */
    private boolean isQuietHours() {
        long offset = (System.currentTimeMillis() + 28800000L) % 86400000L;
        // 东八区0点~1点，或者23:55~0点之间
        return offset < 1 * 3600 * 1000 || offset > 86100000L;
    }

    /**
     * With reset the value is written unconditionally; otherwise the display only rises. Example:
     * with 500 shown, a diamond of 300 leaves 500 without reset and shows 300 with reset.
     */
    public void updateTurnDiamond(long diamond, boolean reset) {
        if (reset) {
            infoView.setTurnDiamond(diamond);
        }
        if (diamond > infoView.getTurndiamond()) {
            infoView.setTurnDiamond(diamond);
        }
    }

    private void showGiftDiamond(BaseGiftBean giftBean) {
        // The cast requires an IMGiftBean, or a ClassCastException is thrown. A 0 result from
        // filterGold means the value was dropped, and the view is left unchanged.
        Observable.just((IMGiftBean) giftBean).map(new Function<IMGiftBean, Long>() {

            @Override
            public Long apply(IMGiftBean giftBean) throws Exception {
                long goldcoins = giftBean.getGoldcoins();
                return filterGold(goldcoins);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {

            @Override
            public void accept(Long diamond) throws Exception {
                if (diamond > 0) {
                    infoView.setDiamond(diamond);
                }
            }
        });
    }

    private void showVersionedDiamond(BaseGiftBean giftBean) {
        Observable.just(giftBean).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseGiftBean>() {

            @Override
            public void accept(final BaseGiftBean giftBean) throws Exception {
                // The current member's own gifts always overwrite the display, bypassing both the
                // version check and filterGold. Other members' gifts show only if their version is
                // not older than lastVersion.
                if (giftBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
                    infoView.setDiamond(giftBean.getGoldcoins());
                } else if (giftBean.getVersion() >= lastVersion) {
                    lastVersion = giftBean.getVersion();
                    long goldcoins = giftBean.getGoldcoins();
                    if (goldcoins > 0) {
                        infoView.setDiamond(goldcoins);
                    }
                }
            }
        });
    }

    // 钻石数比上一次少时按规则丢弃（返回0），否则记为最新值
    private long filterGold(long sourceGold) {
        long diamond = sourceGold;
        // A lower value is accepted only when the lock is not set, the time is within quiet hours,
        // and either count has reached 6 or the drop is over 6000. An accepted drop then sets the
        // lock, resets count and becomes lastGold. Because lastGold starts at 0, the first
        // non-negative value is always accepted.
        if (sourceGold < lastGold) {
            count++;
            // Example with lastGold at 10000: a value of 9000 makes count 1 and is 1000 below,
            // within 6000, so 0 is returned. Outside quiet hours every drop returns 0.
            if ((count < maxCount && (lastGold - sourceGold) <= windowMs) || goldLocked || !isQuietHours()) {
                diamond = 0;
            } else {
                goldLocked = true;
                count = 0;
                lastGold = sourceGold;
            }
        } else {
            count = 0;
            lastGold = sourceGold;
        }
        return diamond;
    }

    /**
     * Handles command 28 by sending a fresh award-task request for the current member id, and any
     * other command falls through the switch.
     */
    private class AwardMessageListener implements MessageListener {

        @Override
        public void onMessage(int commandFrom, byte[] data) {
            switch (commandFrom) {
                case 28:
                    requestAward(data);
                    break;
            }
        }

        private void requestAward(byte[] data) {
            LiveAwardTaskRequest liveTaskRequest = new LiveAwardTaskRequest();
            liveTaskRequest.requestByMemberId(MemberBean.getInstance().getMemberid());
            liveTaskRequest.setCallback(new NetworkRequest.ResponseCallback<LiveAwardBean>() {

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(LiveAwardBean liveTaskResultBean) {
                    // Only the no_reward_num count reaches the view. onFinish and onFailure do
                    // nothing, so a failed request leaves the view as it was.
                    if (liveBean != null) {
                        infoView.updateTaskLive(liveBean, liveTaskResultBean.getNoRewardNum());
                    }
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
            RequestManager.getInstance().submit(liveTaskRequest);
        }
    }

    private class LiveEventListener implements RoomEventListener {

        @Override
        public void onStatusChanged(int status) {

        }

        @Override
        public void onRoomInfo(LiveRoomInfoBean liveRoomInfoBean) {
            // Only room info with status 10 is processed. goldcoins is replaced by the filterGold
            // result, so 0 means the total was discarded and the diamond update is skipped, while
            // online counts are still set.
            if (liveRoomInfoBean.getStatus() == 10) {
                //获取到刷礼物的钻石数
                Observable.just(liveRoomInfoBean).map(new Function<LiveRoomInfoBean, LiveRoomInfoBean>() {

                    @Override
                    public LiveRoomInfoBean apply(LiveRoomInfoBean liveRoomInfoBean) throws Exception {
                        liveRoomInfoBean.setGoldcoins(filterGold(liveRoomInfoBean.getGoldcoins()));
                        return liveRoomInfoBean;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LiveRoomInfoBean>() {

                    @Override
                    public void accept(LiveRoomInfoBean liveRoomInfoBean) throws Exception {
                        startTime = liveRoomInfoBean.getStarttime();
                        if (liveRoomInfoBean.getGoldcoins() > 0) {
                            if (turnEnabled) {
                                updateTurnDiamond(liveRoomInfoBean.getGoldcoins(), false);
                            } else {
                                infoView.setDiamond(liveRoomInfoBean.getGoldcoins());
                            }
                        }
                        infoView.setOnline(liveRoomInfoBean.getOnlines(), liveRoomInfoBean.getOnline());
                    }
                });
            }
        }

        @Override
        public void onChatMessage(MsgBean msgBean) {

        }

        @Override
        public void onGiftCoins(BaseGiftBean giftBean) {
            // A version of 0 or below takes the filtered IMGiftBean path, and positive versions
            // use version ordering instead.
            if (giftBean.getVersion() <= 0) {
                showGiftDiamond(giftBean);
            } else {
                showVersionedDiamond(giftBean);
            }
        }

        @Override
        public void onGift(BaseGiftBean giftBean) {

        }

        @Override
        public void onUserChanged(UserBean userBean, boolean isCreater, boolean isonline) {
            // Ignores changes for the room owner, and all changes when liveBean is null, so only
            // other users reach updateUserList.
            if (liveBean == null || liveBean.getMemberid() == userBean.getMemberid()) {
                return;
            }
            infoView.updateUserList(userBean, isCreater);
        }
    }

    public long getLastGold() {
        return lastGold;
    }
}
