/*
 * Takes a picture of the live stream, or draws the given view into a bitmap when none is returned.
 * It saves the picture as a JPEG in the app's pictures directory, inserts it into the media store,
 * and reports success or failure by toast. show and capture do the same work on the calling
 * thread.
 */
package tv.garvoza.publish.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import tv.garvoza.publish.api.contract.PublishView;

/**
 * 直播截图: 取推流画面(取不到时截直播间界面), 存进相册
 */
public class ScreenshotView {

    private final View screenView;
    private final Activity activity;
    private final PublishView publishView;

    public ScreenshotView(View screenView, Activity activity, PublishView publishView) {
        this.screenView = screenView;
        this.activity = activity;
        this.publishView = publishView;
    }

    public void show() {
        capture();
    }

    public void capture() {
        Bitmap bitmap = publishView != null ? publishView.capturePicture() : null;
        // The fallback needs a view that has been laid out, because createBitmap rejects a zero
        // width or height.
        if (bitmap == null && screenView != null && screenView.getWidth() > 0 && screenView.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
            screenView.draw(new Canvas(bitmap));
        }
        if (bitmap == null) {
            Toast.makeText(activity, "截图失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The external files directory is null when shared storage is unavailable, and the
            // internal files directory is used then.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = activity.getFilesDir();
            }
            File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // insertImage writes its own copy of the bitmap into the media store, separate from
            // the JPEG file written above.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, file.getName(), null);
            Toast.makeText(activity, "截图已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, "截图失败", Toast.LENGTH_SHORT).show();
        }
    }
}
