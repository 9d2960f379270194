package tv.garvoza.play.record;

import android.content.Context;

import java.io.File;

import tv.garvoza.base.bean.LiveBean;

/**
 * 轮播直播间的录屏发布框，即 UploadDialog 加上轮播页用的回调
 */
public class RecordUploadDialog extends UploadDialog {

    /**
     * 确认发布
     */
    public interface RecordUploadListener {
        void onConfirm(File file, String picturePath, int duration, String recordTitle);
    }

    public RecordUploadDialog(Context context, int themeResId, File file, int duration, LiveBean liveBean,
                              final RecordUploadListener listener) {
        super(context, themeResId, file, duration, liveBean, new UploadListener() {
            @Override
            public void onUpload(File file, String avatarUrl, int index, String content) {
                listener.onConfirm(file, avatarUrl, index, content);
            }
        });
    }
}
