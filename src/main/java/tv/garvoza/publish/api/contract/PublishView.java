/*
 * Declares the operations a live-broadcast screen needs from its streamer: setup, camera, beauty
 * and audio controls, a snapshot, push control, and the activity lifecycle hooks the host
 * forwards. PublishViewFactory returns StreamerImpl as the implementation. In StreamerImpl,
 * setListener has to come before prepare, because preview results are reported through the
 * listener. The lifecycle calls then follow the activity through stop, resume and destroy.
 */
package tv.garvoza.publish.api.contract;

import android.graphics.Bitmap;

import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
import tv.garvoza.play.callback.IntValueListener;
import tv.garvoza.play.view.ConnMikeDialog;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.publish.activity.RecordActivity;

public interface PublishView {

    void start();

    void setVolume(float volume);

    void setDuration(long duration);

    void setUrl(String url);

    void setListener(IntValueListener listener);

    void showMikeDialog(RecordActivity context, MoreMikeLiveResponseBean bean, ConnMikeDialog dialog);

    void showMikeLayout(RecordActivity context, DialogContainerLayout dialogContainer, ConnMikeDialog dialog);

    void setMirror(boolean mirror);

    void toggleMirror();

    void setFlashOn(boolean flashOn);

    void setBeautyLevel(float level);

    void switchCamera();

    void setMicVolume(float volume);

    Bitmap capturePicture();

    void prepare();

    /**
     * Called once the camera and the microphone are granted: starts the preview (see prepare).
     */
    void pause();

    /**
     * The screen's camera button: turns to the other camera.
     */
    void stop();

    void stopPublishing();

    void onResume();

    void onActivityStart();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

    void reconnect();

    boolean isPushing();

    void onPreviewSuccess();

    void setBuffingEnabled(boolean enabled);

    void setWhiteningEnabled(boolean enabled);

    void resetBeauty();

    void setSmoothLevel(float level);

    void setWhiteLevel(float level);

    void stopStreaming();
}
