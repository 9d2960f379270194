package tv.garvoza.play.record.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 录屏的 mp4 封装：视频一路加上就开始写；喂过声音的，视频、音频两路都加上后才开始写
 */
public class RecordMuxer {

    private static final String TAG = "RecordMuxer";
    private static RecordMuxer instance;

    private String outputPath;
    private MediaMuxer muxer;
    private int addedTracks;
    private int trackCount = 1;
    private boolean started;

    public static synchronized RecordMuxer getInstance() {
        if (instance == null) {
            instance = new RecordMuxer();
        }
        return instance;
    }

    public synchronized void setOutputPath(String path) {
        this.outputPath = path;
        addedTracks = 0;
        trackCount = 1;
        started = false;
        try {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            Log.e(TAG, "cannot create " + path, e);
            muxer = null;
        }
    }

    /**
     * @return 轨道号，失败为 -1
     */
    public synchronized int addTrack(MediaFormat format) {
        if (muxer == null || started) {
            return -1;
        }
        int track = muxer.addTrack(format);
        if (++addedTracks == trackCount) {
            muxer.start();
            started = true;
            notifyAll();
        }
        return track;
    }

    /**
     * 有声音喂进来：还没开始写的，等音频一路也加上
     */
    public synchronized void expectAudio() {
        if (!started) {
            trackCount = 2;
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void writeSampleData(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (started && track >= 0 && info.size > 0) {
            muxer.writeSampleData(track, buffer, info);
        }
    }

    public synchronized void release() {
        if (muxer != null) {
            try {
                if (started) {
                    muxer.stop();
                }
                muxer.release();
            } catch (IllegalStateException e) {
                Log.w(TAG, "release " + outputPath, e);
            }
            muxer = null;
        }
        started = false;
        addedTracks = 0;
    }
}
