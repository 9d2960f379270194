/*
 * Wraps a shared RecordMuxer and separate video and audio recorder threads behind a process-wide
 * singleton. prepare must come first: it points the muxer at the output path and starts both
 * threads. startCapture then hands the MediaProjection and the muxer to them, and feedAudio passes
 * in audio buffers supplied from outside. stop halts both recorders, releases the muxer and drops
 * all three references, so another prepare is needed before the next capture.
 */
package tv.garvoza.play.record;

import android.media.projection.MediaProjection;
import android.os.Process;

import java.nio.ByteBuffer;

/**
 * 录制屏幕与声音
 */
public class ScreenRecorder {

    private tv.garvoza.play.record.video.RecordMuxer muxer;
    /**
     * Makes stop run its teardown only once per capture.
     */
    private Boolean recording = false;
    private static ScreenRecorder instance = null;
    private tv.garvoza.play.record.video.VideoRecorderThread videoRecorder;
    private tv.garvoza.play.record.audio.AudioRecorderThread audioRecorder;

    private ScreenRecorder() {

    }

    public static ScreenRecorder getInstance() {
        // The instance is created under the class lock, so concurrent first calls share one
        // object.
        synchronized (ScreenRecorder.class) {
            if (instance == null) {
                instance = new ScreenRecorder();
            }
        }
        return instance;
    }

    public void prepare(String dstFilePath) {
        muxer = tv.garvoza.play.record.video.RecordMuxer.getInstance();
        muxer.setOutputPath(dstFilePath);

        // The video thread is given the same audio-level scheduling priority as the audio thread.
        videoRecorder = new tv.garvoza.play.record.video.VideoRecorderThread("Video Recorder Thread", Process.THREAD_PRIORITY_AUDIO);
        videoRecorder.start();

        audioRecorder = new tv.garvoza.play.record.audio.AudioRecorderThread("Audio Recorder Thread", Process.THREAD_PRIORITY_AUDIO);
        audioRecorder.start();
    }

    public void startCapture(MediaProjection mp, Boolean addAudio) {
        this.recording = true;
        videoRecorder.prepare(mp, muxer);
        videoRecorder.startRecording();
        audioRecorder.setMuxer(muxer);
        audioRecorder.startRecording();
    }

    public void stop() {
        if (recording) {
            this.recording = false;
            videoRecorder.stopRecording();
            audioRecorder.stopRecording();

            muxer.release();
            muxer = null;
            videoRecorder = null;
            audioRecorder = null;
        }
    }

    public void feedAudio(ByteBuffer buffer, int size) {
        audioRecorder.feedData(buffer, size);
    }
}
