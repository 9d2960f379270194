/*
 * Shows a bottom-anchored dialog with a single upload button for a finished recording. Tapping the
 * button records a statistic and dismisses the dialog. When a listener is set, it also loads the
 * stream's cover, or the streamer's avatar, as a bitmap and saves it as a JPEG in the image cache.
 * It then passes the video file, the cover path, the caller's index and a share caption to
 * UploadListener. If the image fails to load, the app's launcher icon is saved as the cover
 * instead.
 */
package tv.garvoza.play.record;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.util.ToastUtil;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.util.CacheDirUtil;
import tv.garvoza.play.util.DeviceUtil;

/**
 * 上传视频弹窗
 */
public class UploadDialog extends Dialog implements View.OnClickListener {
    private UploadListener listener;
    private File file;
    /**
     * Not used here; it is passed unchanged to onUpload.
     */
    private int index;
    private LiveBean liveBean;

    private Button uploadButton;

    public UploadDialog(Context context, int themeResId, File file,int index,LiveBean liveBean, UploadListener listener) {
        super(context, themeResId);
        this.listener=listener;
        this.file=file;
        this.index=index;
        this.liveBean=liveBean;
        // Applied in the constructor so the bars are already hidden when the dialog is first
        // shown.
        applyImmersiveMode();
    }

    private void applyImmersiveMode(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int flags;
                // Unlike the recording panel, these flags include FULLSCREEN, so the status bar is
                // hidden too.
                if (Build.VERSION.SDK_INT >= 19){
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                            View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }else{
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                            View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout_record_over);
        setWindowLayout();
        // Touching outside the panel closes it without uploading.
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    private void bindViews() {
        uploadButton = (Button) findViewById(R.id.bt_start_upload);
        uploadButton.setOnClickListener(this);
    }

    private void setWindowLayout() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width= getWindow().getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
       // Without a listener nothing is uploaded, but the statistic is still sent and the dialog
       // still closes. The cover loads asynchronously after the dismiss below.
       if(listener != null){
           loadCoverAndUpload(liveBean);
       }
        StatisticsReporter.report(getContext(), "Audience_REC_Upload", "Audience_REC_Upload");
       dismiss();

    }

    private void loadCoverAndUpload(final LiveBean liveBean) {
        // Uses the covers' B image when it is non-null and non-empty; otherwise the avatar is
        // used. For example, a B value of "" falls back to the avatar.
        String avatarPath = liveBean.getCovers().getB() != null && !"".equals(liveBean.getCovers().getB())?liveBean.getCovers().getB():liveBean.getAvatar();

        new ImageLoader().load(getContext(), avatarPath, null, new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                File coverFile = getCoverFile(liveBean);
                // saveBitmap returns true on failure, so a failed save ends here silently and
                // nothing is uploaded.
                if (saveBitmap(coverFile, bitmap))
                    return;
                // Only a network type of 1 blocks the upload and shows a toast. This caption puts
                // "@" before the streamer's nickname.
                if(DeviceUtil.getNetworkType(getContext()) != 1){
                    listener.onUpload(UploadDialog.this.file, coverFile.getAbsolutePath(),index, MemberBean.getInstance().getNickname() + "为 @" + liveBean.getNickname() + " 录制了一段精彩时刻，快去看看吧！");

                }else {
                    ToastUtil.show(getContext(),"网络异常");
                }

            }

            @Override
            public void onLoadFailed() {
                File coverFile = getCoverFile(liveBean);
                // Falls back to the launcher icon. This path skips the network-type check and uses
                // a caption without the "@".
                Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);
                if (saveBitmap(coverFile, bitmap))
                    return;
                System.out.println("图片加载失败------------------"+coverFile.getAbsolutePath());
                listener.onUpload(UploadDialog.this.file, coverFile.getAbsolutePath(),index, MemberBean.getInstance().getNickname() + "为 " + liveBean.getNickname() + "录制了一段精彩时刻，快去看看吧！");
            }
        });
    }

    /**
     * 保存图片，返回 true 表示保存失败
     */
    private boolean saveBitmap(File coverFile, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(coverFile);
            // Saved as a JPEG at quality 100. The stream is flushed and closed on success.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            return true;
        }
        return false;
    }

    @NonNull
    private File getCoverFile(LiveBean liveBean) {
        // The file is named after the streamer's member id, for example "123.jpg" for id 123, so
        // later uploads for the same streamer overwrite the same cover file.
        return CacheDirUtil.getImageFile(getContext(), liveBean.getMemberid() + ".jpg");
    }


    public interface UploadListener {
        void onUpload(File file,String avatarUrl,int index,String content);
    }


}
