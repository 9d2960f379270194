/*
 * Gives PublishView defaults so a pusher subclass implements only what it supports. Lifecycle
 * calls go to subclass methods: start and pause both call prepare, stop calls switchCamera, and
 * stopStreaming calls stopPublishing. Mirroring is tracked here so that toggleMirror runs only on
 * a real change.
 */
package tv.garvoza.publish.api.contract;

import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
import tv.garvoza.play.view.ConnMikeDialog;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.publish.activity.RecordActivity;

/**
 * 推流器的公共部分: 推流器不支持的功能(连麦, 闪光灯, 美颜)在这里什么都不做
 */
public abstract class PublishBase implements PublishView {

    /**
     * Mirroring is taken to start on; setMirror compares requests against this value.
     */
    private boolean mirror = true;

    @Override
    public void start() {
        prepare();
    }

    @Override
    public void pause() {
        prepare();
    }

    @Override
    public void stop() {
        switchCamera();
    }

    @Override
    public void setDuration(long duration) {

    }

    @Override
    public void showMikeDialog(RecordActivity context, MoreMikeLiveResponseBean bean, ConnMikeDialog dialog) {
    }

    @Override
    public void showMikeLayout(RecordActivity context, DialogContainerLayout dialogContainer, ConnMikeDialog dialog) {
        // The dialog is added to the container before it is shown.
        dialogContainer.addDialog(dialog);
        dialog.show();
    }

    @Override
    public void setMirror(boolean mirror) {
        // E.g. setMirror(false) from the initial true toggles once; a second setMirror(false) does
        // nothing.
        if (this.mirror != mirror) {
            toggleMirror();
            this.mirror = mirror;
        }
    }

    @Override
    public void setFlashOn(boolean flashOn) {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public boolean isPushing() {
        // Reports not pushing unless a subclass overrides it.
        return false;
    }

    @Override
    public void onPreviewSuccess() {
    }

    @Override
    public void setBuffingEnabled(boolean enabled) {
    }

    @Override
    public void setWhiteningEnabled(boolean enabled) {
    }

    @Override
    public void resetBeauty() {
    }

    @Override
    public void setSmoothLevel(float level) {
    }

    @Override
    public void setWhiteLevel(float level) {
    }

    @Override
    public void stopStreaming() {
        stopPublishing();
    }
}
