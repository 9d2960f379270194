/*
 * Shares one instance of each of six push handler classes, keyed by class. Callers such as the
 * notification activities fetch a handler by its class, so every lookup of the same class returns
 * the same object.
 */
package com.valvivio.push.manager;

import android.annotation.SuppressLint;

import com.valvivio.push.handler.AnnouncementPushHandler;
import com.valvivio.push.handler.BasePushHandler;
import com.valvivio.push.handler.ChatPushHandler;
import com.valvivio.push.handler.DefaultPushHandler;
import com.valvivio.push.handler.FollowPushHandler;
import com.valvivio.push.handler.LivePushHandler;
import com.valvivio.push.handler.PushHandler;
import com.valvivio.push.handler.SystemPushHandler;

import java.util.HashMap;

public class HandlerRegistry {

    @SuppressLint("StaticFieldLeak")
    private static volatile HandlerRegistry instance;
    /**
     * Written only in the constructor and read afterwards, so lookups never change the map.
     */
    private HashMap<Class, PushHandler> handlers = new HashMap<>();

    private HandlerRegistry() {
        handlers.put(FollowPushHandler.class, new FollowPushHandler());
        handlers.put(LivePushHandler.class, new LivePushHandler());
        handlers.put(AnnouncementPushHandler.class, new AnnouncementPushHandler());
        handlers.put(ChatPushHandler.class, new ChatPushHandler());
        handlers.put(DefaultPushHandler.class, new DefaultPushHandler());
        handlers.put(SystemPushHandler.class, new SystemPushHandler());
    }

    /**
     * The method is already synchronized, so the inner double check and the volatile field add no
     * further locking beyond what the method gives.
     */
    public static synchronized HandlerRegistry getInstance() {
        if (instance == null) {
            synchronized (HandlerRegistry.class) {
                if (instance == null) {
                    instance = new HandlerRegistry();
                }
            }
        }

        return instance;
    }

    /**
     * Matches the exact class key, so a subclass or unregistered class throws
     * IllegalArgumentException. The cast is safe for registered keys because each value was stored
     * under its own class.
     */
    public <T extends BasePushHandler> T getHandler(Class<T> handlerClass) {
        PushHandler handler = handlers.get(handlerClass);

        if (handler != null) {
            return (T) handler;
        }

        throw new IllegalArgumentException("unKnow pushHandler class " + handlerClass.getName());
    }
}
