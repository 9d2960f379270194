package tv.garvoza.base.util;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A MediaPicker used from a fragment to take a photo: takePhoto(), then in the fragment's
 * onActivityResult handleActivityResult() and getPhotoPath().
 */
public class CameraHelper extends MediaPicker {

    public CameraHelper(Context context, Fragment fragment, int cameraCode, int albumCode, int cropCode) {
        super(context, fragment, cameraCode, albumCode, cropCode);
    }

    public void takePhoto() {
        openCamera();
    }

    public String getPhotoPath() {
        return getPath();
    }
}
