/*
 * Starts the camera or the gallery for a result, from a fragment or an activity, and turns what
 * comes back into a local file path. openCamera chooses the output file before it starts, so the
 * path is already set when the result arrives. Album and crop results are copied from the returned
 * content Uri into a new file in the cache folder's picker directory. The path field is shared
 * state: openCamera and each successful copy overwrite it, and getPath() returns whatever was set
 * last.
 */
package tv.garvoza.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the album. Results come back to the screen's
 * onActivityResult, which hands them to handleActivityResult(); on true getPath() is the picture
 * as a local file.
 */
public class MediaPicker {

    private static final String TAG = "MediaPicker";
    /**
     * This authority is passed to FileProvider on API 24 and up; it must match the app's declared
     * provider, otherwise getUriForFile throws and the plain file Uri is used.
     */
    private static final String FILE_PROVIDER = "com.yixia.zhansha.fileprovider";

    private final Context context;
    private final Activity activity;
    private final Fragment fragment;
    private final int cameraCode;
    private final int albumCode;
    private final int cropCode;
    private String path;

    public MediaPicker(Activity activity, int cameraCode, int albumCode, int cropCode) {
        this(activity, activity, null, cameraCode, albumCode, cropCode);
    }

    public MediaPicker(Context context, int cameraCode, int albumCode, int cropCode) {
        // Only an Activity context can start screens here; any other context leaves activity null,
        // and start() then does nothing.
        this(context, context instanceof Activity ? (Activity) context : null, null,
                cameraCode, albumCode, cropCode);
    }

    public MediaPicker(Context context, Fragment fragment, int cameraCode, int albumCode, int cropCode) {
        // With a fragment, start() launches through the fragment, so the fragment's
        // onActivityResult receives the result.
        this(context, null, fragment, cameraCode, albumCode, cropCode);
    }

    private MediaPicker(Context context, Activity activity, Fragment fragment,
                        int cameraCode, int albumCode, int cropCode) {
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.cameraCode = cameraCode;
        this.albumCode = albumCode;
        this.cropCode = cropCode;
    }

    public void openCamera() {
        File file = newFile();
        // The path is recorded before the camera runs, because the camera writes to the given Uri
        // and its result may carry no data.
        path = file.getAbsolutePath();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
            } catch (IllegalArgumentException e) {
                uri = Uri.fromFile(file);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These flags let the camera app write to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, cameraCode);
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, albumCode);
    }

    /**
     * True when the result was this picker's and gave a picture, now at getPath().
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == cameraCode) {
            // True only when the camera actually wrote the file chosen in openCamera.
            return path != null && new File(path).exists();
        }
        if (requestCode == albumCode || requestCode == cropCode) {
            if (data == null || data.getData() == null) {
                return false;
            }
            return copyToFile(data.getData());
        }
        return false;
    }

    public String getPath() {
        return path;
    }

    private void start(Intent intent, int requestCode) {
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + intent.getAction());
        }
    }

    private File newFile() {
        File dir = new File(new FileUtils().getCacheDir(context), "picker");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    private boolean copyToFile(Uri uri) {
        File file = newFile();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // path changes only after the whole stream is copied, so a failed copy leaves the
            // previous path in place.
            path = file.getAbsolutePath();
            return true;
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read " + uri, e);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
