package tv.garvoza.live.media;

import android.content.Context;

/**
 * The one LivePlayer the live room screens share, so switching screens keeps the stream.
 */
public class SharedLivePlayer extends LivePlayer {

    private static SharedLivePlayer sharedInstance;

    private SharedLivePlayer() {
    }

    /**
     * The shared player, made now when create is true; null when it does not exist and create is
     * false.
     */
    public static synchronized SharedLivePlayer getSharedInstance(Context context, boolean create) {
        if (sharedInstance == null && create) {
            sharedInstance = new SharedLivePlayer();
        }
        return sharedInstance;
    }

    public static synchronized SharedLivePlayer getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SharedLivePlayer();
        }
        return sharedInstance;
    }
}
