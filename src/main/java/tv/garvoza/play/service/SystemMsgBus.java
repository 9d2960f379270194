/*
 * Routes byte payloads to MessageListeners by integer command through one shared instance.
 * Register and unregister change a SparseArray of listener lists under the instance lock. Dispatch
 * copies the list for a command under that lock, then calls the listeners outside it. A listener
 * may register or unregister during its own callback without disturbing the delivery in progress;
 * the change applies from the next dispatch.
 */
package tv.garvoza.play.service;

import android.util.SparseArray;

import com.yixia.base.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.garvoza.play.service.callback.MessageListener;

/**
 * 类SystemMsgBus的详细介绍：按命令分发消息
 *
 */
public class SystemMsgBus {

    private static SystemMsgBus instance;
    /**
     * Command mapped to its listeners; a command's entry is removed once its list is empty.
     */
    private SparseArray<List<MessageListener>> commandListeners;

    public static synchronized SystemMsgBus getInstance() {
        if (instance == null) {
            instance = new SystemMsgBus();
        }
        return instance;
    }

    private SystemMsgBus() {
        commandListeners = new SparseArray<>();
    }


    /**
     * A null or empty array only logs an error. Identity matching keeps each listener once per
     * command, so registering for {5, 5} adds it a single time.
     */
    public synchronized void registerCommands(int[] commands, MessageListener listener) {
        if (commands != null && commands.length != 0) {
            for (int command : commands) {
                List<MessageListener> listeners = commandListeners.get(command);
                if (listeners == null) {
                    listeners = new ArrayList<>();
                    commandListeners.put(command, listeners);
                }
                boolean ifContained = false;
                for (MessageListener lis : listeners) {
                    if (lis == listener) {
                        ifContained = true;
                        break;
                    }
                }

                if (!ifContained) {
                    listeners.add(listener);
                }
            }
        } else {
            Logger.log("error", "SystemMsgBus register,commands is null");
        }
    }

    /**
     * Removes every identity match for each listed command; commands with no list are skipped.
     */
    public synchronized void unregisterCommands(int[] commands, MessageListener listener) {
        if (commands == null || commands.length == 0) {
            Logger.log("error", "SystemMsgBus unregister,commands is null");
            return;
        }
        for (int command : commands) {
            List<MessageListener> listeners = commandListeners.get(command);
            if (listeners == null) {
                continue;
            }
            Iterator<MessageListener> iter = listeners.iterator();
            while (iter.hasNext()) {
                MessageListener list = iter.next();
                if (list == listener) {
                    iter.remove();
                }

            }

            if (listeners.size() == 0) {
                commandListeners.remove(command);
            }
        }
    }

    public void dispatchCommand(int command, byte[] content) {
        List<MessageListener> listeners;
        synchronized (this) {
            List<MessageListener> registered = commandListeners.get(command);
            // A snapshot copy, so callbacks run without the lock and cannot be disturbed by
            // concurrent register or unregister calls.
            listeners = registered == null ? null : new ArrayList<>(registered);
        }
        if (listeners != null) {
            for (MessageListener listener : listeners) {
                // The same content array is passed to every listener in registration order.
                listener.onCommand(command, content);
            }
        }
    }
}
