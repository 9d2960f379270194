package tv.garvoza.play.record;

import android.content.Context;
import android.media.projection.MediaProjection;

import java.io.File;

/**
 * 轮播直播间的录屏框，即 RecordScreenDialog 加上轮播页用的回调
 */
public class ScreenRecordDialog extends RecordScreenDialog {

    /**
     * 录屏的结果
     */
    public interface ScreenRecordListener {
        /** 放弃 */
        void onCancel();

        /** @param recordResult 1 视频有效 */
        void onFinish(int recordResult, File recordFile, int recordDuration);

        void onError();

        /** 重新拍摄 */
        void onRetake();
    }

    public ScreenRecordDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * @param addAudio 一起录下声音
     */
    public void start(MediaProjection mediaProjection, boolean addAudio) {
        start2(mediaProjection, addAudio, true);
    }

    /**
     * 结束录制并保存
     */
    public void stop() {
        completeRecording();
    }

    public void setListener(final ScreenRecordListener listener) {
        setListener(new RecordListener2() {
            @Override
            public void onAbandon() {
                listener.onCancel();
            }

            @Override
            public void onRecordFinished(int afterSaved, File file, int duration) {
                listener.onFinish(afterSaved, file, duration);
            }

            @Override
            public void onDiscard() {
                listener.onError();
            }

            @Override
            public void onRestart() {
                listener.onRetake();
            }
        });
    }
}
