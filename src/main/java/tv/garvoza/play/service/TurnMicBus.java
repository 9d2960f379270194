/*
 * Parses a turn-mic JSON payload into a TurnMicChatBean and hands it to each listener in the
 * shared list of the single instance, without any locking.
 */
package tv.garvoza.play.service;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.json.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.bean.TurnMicChatBean;
import tv.garvoza.play.service.callback.TurnMicListener;

public class TurnMicBus {

    private static TurnMicBus instance;

    /**
     * Plain ArrayList that dispatchTurnMic reads with no lock; it starts empty.
     */
    private List<TurnMicListener> turnMicListeners;

    public static synchronized TurnMicBus getInstance() {
        if (instance == null) {
            instance = new TurnMicBus();
        }
        return instance;
    }


    private TurnMicBus() {
        turnMicListeners = new ArrayList<>();
    }

    /**
     * Decodes with the platform default charset; a parse failure or a listener exception is
     * printed and stops delivery to the remaining listeners.
     */
    public void dispatchTurnMic(byte[] doaBytes) {
        try {
            String mjson = new String(doaBytes);
            Type type = new TypeToken<TurnMicChatBean>() {
            }.getType();
            TurnMicChatBean bean = GsonProvider.getGson().fromJson(mjson, type);
            for (TurnMicListener turnMicListener : turnMicListeners) {
                turnMicListener.onTurnMic(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
