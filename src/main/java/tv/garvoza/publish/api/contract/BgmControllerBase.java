/*
 * Maps PushControl calls onto four abstract player methods, so a subclass implements only play,
 * resume, pause and setListener, and may override getPlayTime. start forwards to stop from
 * PushControl, which this class does not define.
 */
package tv.garvoza.publish.api.contract;

import android.support.annotation.NonNull;

import tv.garvoza.publish.music.PlaybackListener;

/**
 * 伴奏播放器. 直播页按 PushControl 调用: start 停止伴奏, setUrl 播放, toggleMirror 恢复,
 * stopPreview 暂停, getDuration 已播放的时间
 */
public abstract class BgmControllerBase implements PushControl {

    public abstract void play(@NonNull String path);

    public abstract void resume();

    public abstract void pause();

    public abstract void setListener(@NonNull PlaybackListener listener);

    /**
     * 已播放的毫秒数; 没有播放器时为 0
     */
    public long getPlayTime() {
        // A subclass with a real player overrides this; getDuration reports whatever it returns.
        return 0;
    }

    @Override
    public void start() {
        stop();
    }

    @Override
    public void setUrl(@NonNull String url) {
        play(url);
    }

    @Override
    public void setCallback(@NonNull PlaybackListener callback) {
        setListener(callback);
    }

    @Override
    public void toggleMirror() {
        resume();
    }

    @Override
    public void stopPreview() {
        pause();
    }

    @Override
    public long getDuration() {
        return getPlayTime();
    }
}
