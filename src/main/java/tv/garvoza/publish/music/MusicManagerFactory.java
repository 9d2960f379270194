/*
 * Returns a MusicManager typed as PushControl, so callers outside the package use it without
 * seeing the package-private class.
 */
package tv.garvoza.publish.music;

import android.content.Context;
import android.support.annotation.NonNull;

import tv.garvoza.publish.api.contract.PushControl;

public class MusicManagerFactory {

    @NonNull
    public static PushControl create(@NonNull Context context) {
        return new MusicManager(context);
    }
}
