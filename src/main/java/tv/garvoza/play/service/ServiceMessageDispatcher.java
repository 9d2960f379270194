/*
 * Turns raw IM packets for live rooms into beans and hands them to the RoomEventListeners
 * registered under the room's scid. One shared instance holds a map from scid to listeners and a
 * gift-id cache. Listener add, remove and every delivery loop hold the instance lock, so a list
 * cannot change under another thread's loop. Each dispatch method decodes the packet body with the
 * platform default charset and parses it with Gson or org.json, printing and swallowing any
 * failure. Some JSON message types go to EventBus instead of, or as well as, room listeners. Gifts
 * whose id is not in the cache filled by loadGiftCache are passed on without a GiftBean.
 */
package tv.garvoza.play.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.chat.im.sdk.protocol.message.packet.ChatPacket;
import com.chat.im.sdk.protocol.message.packet.GiftPacket;
import com.chat.im.sdk.protocol.message.packet.JsonMessagePacket;
import com.chat.im.sdk.protocol.message.packet.PraisePacket;
import com.chat.im.sdk.protocol.message.packet.RoomInfoPacket;
import com.chat.im.sdk.protocol.message.packet.UserListPacket;
import com.chat.im.sdk.protocol.message.packet.UserPacket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.json.GsonProvider;
import com.yixia.base.util.PreferenceHelper;
import com.valvivio.gift.bean.BaseGiftBean;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.db.GiftDao;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.AnchorUpgradeMsgBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.RedGiftBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.bean.WeekStartRankBean;
import tv.garvoza.play.bean.event.EventChatBean;
import tv.garvoza.play.bean.event.EventUpdateNobleInfoBean;
import tv.garvoza.play.service.callback.RoomEventListener;

public class ServiceMessageDispatcher {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ServiceMessageDispatcher instance;
    private Gson gson;
    /**
     * Room scid mapped to its listeners, read and changed only under the instance lock; an entry
     * is dropped as soon as its list becomes empty.
     */
    private Map<String, List<RoomEventListener>> scidListeners;
    /**
     * Gift id mapped to gift details, empty until loadGiftCache swaps in the table from GiftDao.
     * The GiftBean objects in it are shared by every gift with that id, and dispatchGift writes
     * group fields onto them.
     */
    private SparseArray<GiftBean> giftCache;
    private ServiceMessageDispatcher() {
        gson = GsonProvider.getGson();
        scidListeners = new HashMap<>();
        giftCache = new SparseArray<>();
    }

    /**
     * Synchronized so that two threads calling it first at the same time still get one instance.
     */
    public static synchronized ServiceMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new ServiceMessageDispatcher();
        }
        return instance;
    }

    /**
     * Replaces the whole cache reference without taking the lock; gifts dispatched before this
     * runs find no GiftBean.
     */
    public void loadGiftCache(Context context) {
        giftCache = GiftDao.getInstance(context).getGiftsById();
    }

    /**
     * Matches by identity, so adding the same listener twice for one scid leaves one entry, while
     * one listener may sit under several scids.
     */
    public synchronized void addListener(String scid, RoomEventListener eventLis) {
        List<RoomEventListener> eventLisList = scidListeners.get(scid);
        if (eventLisList == null) {
            eventLisList = new ArrayList<>();
            scidListeners.put(scid, eventLisList);
        }
        for (RoomEventListener listener : eventLisList) {
            if (listener == eventLis) {
                return;
            }
        }
        eventLisList.add(eventLis);
    }

    /**
     * Removes every identity match; an unknown scid does nothing, and an emptied list also removes
     * its scid key.
     */
    public synchronized void removeListener(String scid, RoomEventListener eventLis) {
        List<RoomEventListener> eventLisList = scidListeners.get(scid);
        if (eventLisList != null) {
            for (Iterator<RoomEventListener> iterator = eventLisList.iterator(); iterator.hasNext(); ) {
                RoomEventListener listener = iterator.next();
                if (listener == eventLis) {
                    iterator.remove();
                }
            }

            if (eventLisList.size() == 0) {
                scidListeners.remove(scid);
            }
        }
    }

    /**
     * 分发用户列表消息
     *
     * @param data IM返回的数据
     */
    public void dispatchUserList(UserListPacket data) {
        String dataStr = new String(data.getBody());
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // UserBean objects rather than plain maps.
                Type type = new TypeToken<List<UserBean>>() {
                }.getType();
                List<UserBean> userBeanList = gson.fromJson(dataStr, type);
                if (userBeanList != null) {
                    // Walks from the last user to the first, so listeners see users in reverse
                    // array order. isChange is true only for a one-user list: a three-user list
                    // passes false three times, a one-user list passes true once.
                    for (int i = userBeanList.size() - 1; i >= 0; i--) {
                        UserBean userBean = userBeanList.get(i);
                        // 通知
                        notifyUserListeners(userBean.getScid(), userBean, 1, userBeanList.size() == 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Packets of any type other than 1 are dropped without notice; accepted users are reported
     * with t 0 and isChange false.
     */
    public void dispatchSingleUser(UserPacket data) {
        // 只处理类型为 1 的用户消息
        if (data.getType() == 1) {
            String dataStr = new String(data.getBody());
            if (!TextUtils.isEmpty(dataStr)) {
                try {
                    UserBean userBean = gson.fromJson(dataStr, UserBean.class);
                    if (userBean != null) {
                        notifyUserListeners(userBean.getScid(), userBean, 0, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike the other dispatchers there is no empty-body check; if parsing yields null, getScid
     * throws and the catch below absorbs it.
     */
    public void dispatchRoomInfo(RoomInfoPacket data) {
        String msg = new String(data.getBody());
        try {
            LiveRoomInfoBean roomInfoBean = gson.fromJson(msg, LiveRoomInfoBean.class);
            // Only the listener lookup and delivery hold the lock; parsing runs outside it.
            synchronized (this) {
                List<RoomEventListener> eventLisList = scidListeners.get(roomInfoBean.getScid());
                if (eventLisList != null) {
                    for (RoomEventListener listener : eventLisList) {
                        listener.onRoomInfo(roomInfoBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispatchMsgString(ChatPacket data) {
        String msg = new String(data.getBody());
        if (!TextUtils.isEmpty(msg)) {
            // Chat packets are tagged msgType 1; JSON messages get 3 in dispatchJsonMessage.
            dispatchMsgBean(msg, 1);
        }
    }

    public void dispatchJsonMessage(JsonMessagePacket data) {
        String dataStr = new String(data.getBody());
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                // First pass reads only the type field (0 when absent) to catch the types that go
                // to EventBus rather than to room listeners.
                JSONObject jsonObject = new JSONObject(dataStr);
                int type = jsonObject.optInt("type", 0);
                // 周星
                if (type == 27) {
                    String weekInfoStr = jsonObject.optString("weekStarPackageVO", "");
                    Type weekStartType = new TypeToken<WeekStartRankBean>() {
                    }.getType();
                    WeekStartRankBean weekStartRankBean = gson.fromJson(weekInfoStr,
                            weekStartType);
                    EventBus.getDefault().post(weekStartRankBean);
                    return;
                }
                // 升级
                else if (type == 32) {
                    EventUpdateNobleInfoBean eventUpdateNobleInfoBean =
                            new EventUpdateNobleInfoBean();
                    eventUpdateNobleInfoBean.code = 1;
                    EventBus.getDefault().post(eventUpdateNobleInfoBean);
                    return;
                }
            } catch (Exception e) {
                // A body that is not valid JSON fails here and again in the second pass, so it is
                // dropped with two stack traces.
                e.printStackTrace();
            }

            // Second pass reads the body as a flat string map; any value that is a nested object
            // or array makes Gson throw, and the whole message is dropped.
            try {
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> paramMap = GsonProvider.getGson().fromJson(dataStr, type);
                if (paramMap != null) {
                    MsgBean msgBean = new MsgBean();
                    // msgType 3 marks a message built from a JSON packet, as opposed to 1 for chat
                    // packets.
                    msgBean.setMsgType(3);
                    msgBean.setContent(paramMap.get("message"));
                    String level = paramMap.get("level");
                    if (!TextUtils.isEmpty(level)) {
                        // A non-numeric level throws NumberFormatException, which ends the whole
                        // message in the outer catch.
                        msgBean.setLevel(Integer.valueOf(level));
                    }
                    // type is required here: when it is missing or not a number, Integer.valueOf
                    // throws and the message is never delivered.
                    msgBean.setMtype(Integer.valueOf(paramMap.get("type")));
                    msgBean.setNickname(paramMap.get("nickname"));
                    msgBean.setScid(paramMap.get("scid"));
                    msgBean.setBg_color(paramMap.get("bg_color"));
                    // Only bg_alpha has its own try, so a bad alpha leaves the default while the
                    // message still goes out. Bad sec, giftid, group_level or num values abort the
                    // message instead.
                    try {
                        if (!TextUtils.isEmpty(paramMap.get("bg_alpha"))) {
                            msgBean.setBg_alpha(Float.valueOf(paramMap.get("bg_alpha")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    msgBean.setPreffix(paramMap.get("preffix"));
                    msgBean.setSuffix(paramMap.get("suffix"));
                    msgBean.setPreffix_color(paramMap.get("preffix_color"));
                    msgBean.setSuffix_color(paramMap.get("suffix_color"));
                    msgBean.setMessage_color(paramMap.get("message_color"));
                    msgBean.setButton(paramMap.get("button"));
                    msgBean.setCount(paramMap.get("count"));
                    msgBean.setUrl(paramMap.get("url"));
                    msgBean.setExtra_h5(paramMap.get("extra_h5"));
                    if (!TextUtils.isEmpty(paramMap.get("sec"))) {
                        msgBean.setSec(Integer.valueOf(paramMap.get("sec")));
                    }

                    if (!TextUtils.isEmpty(paramMap.get("giftid"))) {
                        msgBean.setGiftid(Integer.parseInt(paramMap.get("giftid")));
                    }
                    if (!TextUtils.isEmpty(paramMap.get("group_level"))) {
                        msgBean.setGroup_level(Integer.parseInt(paramMap.get("group_level")));
                    }
                    if (!TextUtils.isEmpty(paramMap.get("group_name"))) {
                        msgBean.setGroup_name(paramMap.get("group_name"));
                    }
                    if (!TextUtils.isEmpty(paramMap.get("ext_pic"))) {
                        msgBean.setExtPic(paramMap.get("ext_pic"));
                    }
                    if (!TextUtils.isEmpty(paramMap.get("ext_pic_long"))) {
                        // ext_pic_long is stored as the height and ext_pic_wide as the width.
                        msgBean.setExtPicHeight(paramMap.get("ext_pic_long"));
                    }
                    if (!TextUtils.isEmpty(paramMap.get("ext_pic_wide"))) {
                        msgBean.setExtPicWidth(paramMap.get("ext_pic_wide"));
                    }
                    if (!TextUtils.isEmpty(paramMap.get("shadow_color"))) {
                        msgBean.setShadowColor(paramMap.get("shadow_color"));
                    }
                    if (!TextUtils.isEmpty(paramMap.get("num"))) {
                        msgBean.setNum(Integer.valueOf(paramMap.get("num")));
                    }
                    if (!TextUtils.isEmpty(paramMap.get("noble_level"))) {
                    }
                    // Types 23 and 24 parse the whole body a second time into a richer bean and
                    // attach it to the MsgBean.
                    if (msgBean.getMtype() == 23) {
                        Type msgbtype = new TypeToken<AnchorUpgradeMsgBean>() {
                        }.getType();
                        AnchorUpgradeMsgBean anchorUpgradeMsgbean = gson.fromJson(dataStr,
                                msgbtype);
                        msgBean.setAnchorUpgradeMsg(anchorUpgradeMsgbean);
                    }
                    if (msgBean.getMtype() == 24) {
                        Type msgbtype = new TypeToken<AnchorLevelInfoBean>() {
                        }.getType();
                        AnchorLevelInfoBean anchorLevelInfoBean = gson.fromJson(dataStr, msgbtype);
                        msgBean.setAnchorLevelInfo(anchorLevelInfoBean);
                    }
                    // For type 19 with a logged-in member, a flag is stored under the member id
                    // plus "award" (member 1001 gives key "1001award") and the message is also
                    // posted on EventBus. Room listeners below get it either way.
                    if (msgBean.getMtype() == 19) {
                        if (MemberBean.isLogin()) {
                            PreferenceHelper preferences = PreferenceHelper.getInstance();
                            String memberid = MemberBean.getInstance().getMemberid() + "award";
                            preferences.putBoolean(memberid, true);
                            EventBus.getDefault().post(new EventChatBean(msgBean));
                        }
                    }
                    // Delivery uses the scid from the message itself; a missing or unknown scid
                    // reaches no listener.
                    synchronized (this) {
                        List<RoomEventListener> eventLisList = scidListeners.get(msgBean.getScid());
                        if (eventLisList != null) {
                            for (RoomEventListener listener : eventLisList) {
                                listener.onMessage(msgBean);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dispatchPraises(PraisePacket data) {
        String msg = new String(data.getBody());
        Type type;
        try {
            type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> paramsMap = gson.fromJson(msg, type);
            if (paramsMap != null) {
                // A missing or non-numeric praises value throws before the scid check, so the
                // whole packet is dropped.
                int num = Integer.valueOf(paramsMap.get("praises"));
                String scid = paramsMap.get("scid");
                // Counts without a room id are ignored rather than looked up under an empty key.
                if (!TextUtils.isEmpty(scid)) {
                    synchronized (this) {
                        List<RoomEventListener> eventLisList = scidListeners.get(scid);
                        if (eventLisList != null) {
                            for (RoomEventListener listener : eventLisList) {
                                listener.onPraises(num);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 礼物
     *
     * @param data IM返回的数据
     */
    public void dispatchGift(GiftPacket data) {
        String msg = null;
        try {
            msg = new String(data.getBody());
            JSONObject jsonObject = new JSONObject(msg);
            // A missing type reads as 0 and so falls into the ordinary gift branch.
            int type = jsonObject.optInt("type");
            // Red packets are delivered whoever sent them; only ordinary gifts pass the sender
            // filter below.
            if (type == 7) {// type 7 为红包
                dispatchGiftBean(jsonObject.optString("scid", ""), gson.fromJson(msg, RedGiftBean.class));
            } else {
                // 过滤掉 memberid 为当前用户的礼物
                if (jsonObject.optInt("memberid") != MemberBean.getInstance().getMemberid()) {
                    IMGiftBean imGiftBean = gson.fromJson(msg, IMGiftBean.class);
                    if (imGiftBean != null) {
                        // Gift details come from the cache by gift id; a cache miss leaves the
                        // IMGiftBean without a GiftBean but it is still delivered.
                        GiftBean giftBean = giftCache.get(imGiftBean.getGiftid());
                        if (giftBean != null) {
                            // group_level is always overwritten (0 when absent), but group_name
                            // only when non-empty, so the shared cached bean keeps the last
                            // group_name seen for that gift id.
                            giftBean.setGroup_level(jsonObject.optInt("group_level", 0));
                            if (!TextUtils.isEmpty(jsonObject.optString("group_name", null))) {
                                giftBean.setGroup_name(jsonObject.optString("group_name", null));
                            }
                            imGiftBean.setGiftBean(giftBean);
                        }
                        dispatchGiftBean(jsonObject.optString("scid", ""), imGiftBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * t 1 becomes true for the third onUserChanged argument; list packets pass 1, single-user
     * packets pass 0.
     */
    private synchronized void notifyUserListeners(String scid, UserBean ub, int t, boolean isChange) {
        List<RoomEventListener> eventLisList = scidListeners.get(scid);
        if (eventLisList != null) {
            for (RoomEventListener listener : eventLisList) {
                listener.onUserChanged(ub, isChange, t == 1);
            }
        }
    }

    /**
     * Synchronized as a whole, so unlike dispatchRoomInfo the Gson parse also runs under the lock.
     * type overwrites any msgType that came in the JSON.
     */
    private synchronized void dispatchMsgBean(String str, int type) {
        try {
            MsgBean msgBean = gson.fromJson(str, MsgBean.class);
            if (msgBean != null) {
                msgBean.setMsgType(type);
                List<RoomEventListener> eventLisList = scidListeners.get(msgBean.getScid());
                if (eventLisList != null) {
                    for (RoomEventListener listener : eventLisList) {
                        listener.onMessage(msgBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so other code can push a gift straight to a room. A bean that is neither IMGiftBean
     * nor RedGiftBean reaches no callback, and an exception from one listener stops delivery to
     * the ones after it.
     */
    public synchronized void dispatchGiftBean(String scid, BaseGiftBean giftBean) {
        try {
            List<RoomEventListener> eventLisList = scidListeners.get(scid);
            if (eventLisList != null) {
                for (RoomEventListener listener : eventLisList) {
                    if (giftBean instanceof IMGiftBean) {
                        listener.onGift(giftBean);
                    }
                    if (giftBean instanceof RedGiftBean) {
                        listener.onRedGift(giftBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
