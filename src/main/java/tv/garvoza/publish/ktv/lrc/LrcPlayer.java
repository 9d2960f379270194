/*
 * Follows an accompaniment's playback clock on a background HandlerThread. Whenever the current
 * sentence changes, it reports the lyric sentences from that one onward. start parses the file on
 * that thread and then posts tick, which runs update every 200 ms. seekTo and pause move the clock
 * from the caller's thread, and the object's lock guards the clock fields they share with update.
 * While running, the position is elapsedRealtime minus baseTime; while paused, it is frozen in
 * pausedPosition.
 */
package tv.garvoza.publish.ktv.lrc;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟着伴奏走的歌词: 按播放时间找到当前句, 句子变化时交出从当前句开始的歌词
 */
public class LrcPlayer {
    private static final String TAG = "LrcPlayer";
    private static final long TICK = 200;

    public interface OnLrcListener {
        void onSentencesChanged(List<LrcInfo.Sentence> lines);
    }

    private final String lrcPath;
    private OnLrcListener listener;
    private HandlerThread thread;
    private Handler handler;
    private List<LrcInfo.Sentence> sentences = new ArrayList<>();
    /**
     * update never computes -2 (its index is -1 or above), so the first update with a listener set
     * always reports, even before the first sentence.
     */
    private int currentIndex = -2;
    /** 播放时间的起点(开机时间), 暂停时为 -1 */
    private long baseTime = -1;
    /**
     * start's runnable rebuilds baseTime from this value, so a position set by seekTo or pause
     * before parsing finishes carries over.
     */
    private long pausedPosition;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            // Reschedules itself, so ticking goes on until release removes all callbacks and quits
            // the thread.
            handler.postDelayed(this, TICK);
        }
    };

    public LrcPlayer(String lrcPath) {
        this.lrcPath = lrcPath;
    }

    public void setListener(OnLrcListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        // A second start while running does nothing; after release, a new start creates a fresh
        // thread.
        if (thread != null) {
            return;
        }
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing or unreadable file is only logged; the list stays empty and the
                    // clock still runs.
                    sentences = LrcInfo.parse(lrcPath).sentences;
                } catch (Exception e) {
                    Log.w(TAG, "lyrics not read: " + lrcPath, e);
                }
                synchronized (LrcPlayer.this) {
                    // If pause was called before parsing finished, the clock stays stopped at
                    // pausedPosition.
                    if (!paused) {
                        baseTime = SystemClock.elapsedRealtime() - pausedPosition;
                    }
                }
                handler.post(tick);
            }
        });
    }

    /**
     * 跳到伴奏的播放位置(毫秒)并继续走
     */
    public synchronized void seekTo(long position) {
        pausedPosition = position;
        paused = false;
        baseTime = SystemClock.elapsedRealtime() - position;
    }

    public synchronized void pause() {
        paused = true;
        // A negative baseTime means the clock is already stopped, so a second pause keeps the
        // first frozen position; started at elapsed 10000 and paused at 13500, pausedPosition
        // becomes 3500.
        if (baseTime >= 0) {
            pausedPosition = SystemClock.elapsedRealtime() - baseTime;
            baseTime = -1;
        }
    }

    public synchronized void release() {
        listener = null;
        if (thread != null) {
            handler.removeCallbacksAndMessages(null);
            thread.quit();
            thread = null;
        }
    }

    private void update() {
        long position;
        OnLrcListener current;
        synchronized (this) {
            // Example: baseTime 10000 and elapsedRealtime 13500 give position 3500 ms.
            position = baseTime >= 0 ? SystemClock.elapsedRealtime() - baseTime : pausedPosition;
            current = listener;
        }
        int index = -1;
        // Linear scan of the sorted list: index ends on the last sentence starting at or before
        // position, or stays -1 before the first one.
        for (int i = 0; i < sentences.size(); i++) {
            if (sentences.get(i).time <= position) {
                index = i;
            } else {
                break;
            }
        }
        if (index != currentIndex && current != null) {
            currentIndex = index;
            // Before the first sentence (index -1), the whole list is sent; the listener runs on
            // the player thread and receives its own copy of the sublist.
            current.onSentencesChanged(new ArrayList<>(sentences.subList(Math.max(index, 0), sentences.size())));
        }
    }
}
