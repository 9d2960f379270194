/*
 * Puts a busy guard in front of UploadManager's record upload and maps its callbacks to a smaller
 * interface. register and unregister initialize and release UploadManager. upload sets the
 * uploading flag, and each terminal callback clears it so the next upload can start.
 */
package tv.garvoza.play.util;

import android.content.Context;

import tv.garvoza.base.bean.LiveBean;

/**
 * 轮播直播间的录屏上传，由 UploadManager 完成；同一时间只传一个
 */
public class RecordUploader {

    /**
     * 上传回调（主线程）
     */
    public interface UploadCallback {
        void onStart();

        void onProgress(long progress);

        void onSuccess(String videoID, String title, Long memberID);

        void onFailure();

        /** 已有上传在进行 */
        void onBusy();
    }

    private static final RecordUploader instance = new RecordUploader();
    private boolean uploading;

    public static RecordUploader getInstance() {
        return instance;
    }

    public void register(Context context) {
        UploadManager.getInstance().init(context);
    }

    public void unregister(Context context) {
        UploadManager.getInstance().release(context);
        // release cancels any upload in flight, so the flag is reset here as well.
        uploading = false;
    }

    public void upload(Context context, final LiveBean liveBean, String videoPath, String filePath, String picturePath,
                       int duration, final String title, final UploadCallback callback) {
        // A call made while an upload runs gets onBusy at once, on the caller's thread, and
        // nothing is sent. callback must be non-null.
        if (uploading) {
            callback.onBusy();
            return;
        }
        uploading = true;
        // filePath is the file UploadManager sends, and title goes in as both its filename and its
        // description.
        UploadManager.getInstance().upload(context, liveBean, filePath, picturePath, title, duration, title,
                new UploadManager.UploadCallback() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onProgress(long progress) {
                        callback.onProgress(progress);
                    }

                    @Override
                    public void onSuccess(String url, String recordId, Long zypid, String videotype) {
                        uploading = false;
                        // The server's record id becomes videoID, and the member id comes from the
                        // live room.
                        callback.onSuccess(recordId, title, liveBean.getMemberid());
                    }

                    @Override
                    public void onFailure() {
                        uploading = false;
                        callback.onFailure();
                    }

                    @Override
                    public void onBusy() {
                        uploading = false;
                        callback.onBusy();
                    }

                    @Override
                    public void onCancel() {
                        // A cancel only clears the flag; the caller gets no callback.
                        uploading = false;
                    }
                });
    }
}
