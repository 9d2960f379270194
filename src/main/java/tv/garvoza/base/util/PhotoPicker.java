/*
 * Gives a screen's MediaPicker shorter names: handleResult and getImagePath just forward to
 * handleActivityResult and getPath, so results follow the same rules.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.content.Intent;

/**
 * A MediaPicker for a screen's picture: handleResult() then getImagePath().
 */
public class PhotoPicker extends MediaPicker {

    public PhotoPicker(Context context, int cameraCode, int albumCode, int cropCode) {
        super(context, cameraCode, albumCode, cropCode);
    }

    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        return handleActivityResult(requestCode, resultCode, data);
    }

    public String getImagePath() {
        return getPath();
    }
}
