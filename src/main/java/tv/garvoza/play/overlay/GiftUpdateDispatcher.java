/*
 * Listens to SystemMsgBus commands 14 and 20 from construction until release, parses each payload
 * as JSON and reposts it on the default EventBus as a GiftUpdata event. Command 14 carries a count
 * and gift id, and command 20 posts a bare update.
 */
package tv.garvoza.play.overlay;

import com.valvivio.gift.bean.GiftUpdata;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.play.service.callback.MessageListener;
import tv.garvoza.play.service.SystemMsgBus;

/**
 * 礼物刷新事件分发器。
 * 1、维护礼物刷新事件监听器，并将其注册到命令分发器。
 * 2、将刷新事件分发给观察者。
 */

public class GiftUpdateDispatcher {


    private MessageListener listener = new GiftMessageListener();

    public GiftUpdateDispatcher() {
        SystemMsgBus.getInstance().registerCommands(new int[]{14, 20}, listener);
    }

    public void release() {
        SystemMsgBus.getInstance().unregisterCommands(new int[]{14, 20}, listener);
    }

    private class GiftMessageListener implements MessageListener {
        @Override
        public void onData(final int type, byte[] content) {
            // The body is parsed as JSON for both commands, so an unparsable payload prints a
            // stack trace and posts no event even for command 20.
            String msg = new String(content);
            try {
                JSONObject obj = new JSONObject(msg);
                if (type == 14) {
                    // Missing "count" or "giftid" keys become -1 in the posted event; the first
                    // constructor argument is 2 here and 1 for command 20.
                    int count = obj.optInt("count", -1);
                    int giftid = obj.optInt("giftid", -1);
                    GiftUpdata giftUpdata = new GiftUpdata(2, count, giftid);
                    EventBus.getDefault().post(giftUpdata);
                }

                if (type == 20) {
                    GiftUpdata giftUpdata = new GiftUpdata(1);
                    EventBus.getDefault().post(giftUpdata);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
