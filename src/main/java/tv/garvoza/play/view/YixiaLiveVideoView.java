/*
 * Hosts a SurfaceView for a single shared live player and passes the player's event codes on to a
 * PlayStateListener. Construction adds the surface and registers this view as the shared player's
 * delegate and render target. startPlay2 sets a buffer time and starts a stream, and stopPlayback
 * stops it and unregisters both. Events arrive in onEventCallback and are posted to a Handler, so
 * the listener runs on that Handler's thread rather than the player's.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.live.media.LivePlayer;
import tv.garvoza.live.media.SharedLivePlayer;

public class YixiaLiveVideoView extends FrameLayout implements LivePlayer.LivePlayerDelegate {

    private SurfaceView surfaceView;

    private PlayStateListener playStateListener;

    public YixiaLiveVideoView(@NonNull Context context) {
        super(context);
        initPlayer();
    }

    private void initPlayer() {
        surfaceView = new SurfaceView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        surfaceView.setLayoutParams(layoutParams);
        addView(surfaceView);

        // The player is shared, so building a second instance takes over the delegate and surface
        // from the first; only the most recently built view gets events.
        SharedLivePlayer.getSharedInstance().setDelegate(this);
        SharedLivePlayer.getSharedInstance().setLogLevel(1);
        SharedLivePlayer.getSharedInstance().setUIVIew(surfaceView);
    }

    public void setListener(PlayStateListener playStateListener){
        this.playStateListener = playStateListener;
    }

    public void startPlay2(String videoPath) {
        // The buffer time is set again before every start, so the value stays the same even if
        // other callers of the shared player change it.
        SharedLivePlayer.getSharedInstance().setBufferTime(200);
        SharedLivePlayer.getSharedInstance().startPlay(videoPath);
    }

    public void stopPlayback() {
        if(SharedLivePlayer.getSharedInstance() != null){
            SharedLivePlayer.getSharedInstance().stopPlay();
            // Clearing the surface and delegate after stopping leaves the shared player with no
            // reference to this view.
            SharedLivePlayer.getSharedInstance().setUIVIew(null);
            SharedLivePlayer.getSharedInstance().setDelegate(null);
            LogUtil3.log("");
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the view, normally the
     * UI thread, so the listener calls below run there.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The listener is checked when the message is handled, so events that arrive before
            // setListener are dropped.
            if (playStateListener == null) {
                return;
            }
            switch (msg.what){
                // 播放器事件：视为可以播放
                case 1003:
                case 1100:
                case 1105:
                    playStateListener.onPlayReady();
                    break;
                // 播放器事件：视为播放停止
                case 1205:
                    playStateListener.onPlayStopped();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onEventCallback(int type, String data) {
        // The event type becomes msg.what directly and the data string is discarded, so
        // handleMessage sees only the code.
        messageHandler.sendEmptyMessage(type);
    }

    /**
     * This and the remaining delegate callbacks are required by the interface but do nothing here.
     */
    @Override
    public void onPlayerWorkingStateCallback(LivePlayer.WorkingStateEvent workingStateEvent, String data) {

    }

    @Override
    public void onLogCallback(int level, String log) {

    }

    @Override
    public void onPlayerClosed() {

    }

    @Override
    public void onPlayerAudioDataCallback(byte[] data, int dataLength) {

    }

    @Override
    public void onPlayerAudioInfoCallback(int sampleRate, int channelCount) {

    }

    @Override
    public void onPlayerVideoTexCallback(int textureID, int width, int height, byte[] data, int dataSize) {

    }

    @Override
    public void onPlayerSeiDataCallback(byte[] data, int length) {

    }

    /**
     * Gets ready and stopped signals on the Handler's thread, chosen from the player event codes
     * in handleMessage.
     */
    public interface PlayStateListener{
        void onPlayReady();
        void onPlayStopped();
    }
}
