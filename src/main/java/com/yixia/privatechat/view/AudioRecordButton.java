/*
 * A push-to-talk button that drives an AudioRecorderUtil from touch events. Pressing creates a
 * recorder on a new file and starts it, and moving only swaps the hint text. Lifting, or a
 * cancelled gesture, ends the recording through finishRecording, which either hands the file to
 * the listener or deletes it. The recorder field is non-null only while a recording is running.
 */
package com.yixia.privatechat.view;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.yixia.privatechat.util.AudioRecorderUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 按住说话: records while pressed; on release a recording of at least one second is handed to
 * the listener with its length and file. Sliding up and out of the button cancels.
 */
public class AudioRecordButton extends Button {

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filepath);
    }

    private static final float MIN_SECONDS = 1f;

    private AudioFinishRecorderListener listener;

    private AudioRecorderUtil recorder;

    /**
     * Holds elapsedRealtime from the moment recording started, and is set only when start
     * succeeded.
     */
    private long startTime;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A negative y means the finger is above the button's top edge, which is the
                // cancel zone.
                setText(event.getY() < 0 ? "松开手指 取消发送" : "松开 结束");
                return true;
            case MotionEvent.ACTION_UP:
                // Uses the same rule as the hint: releasing above the top edge discards the
                // recording.
                finishRecording(event.getY() >= 0);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishRecording(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecording() {
        File dir = new File(Environment.getExternalStorageDirectory(), "recorder_audios");
        // Each press gets a new random file name, so earlier recordings are not overwritten.
        recorder = new AudioRecorderUtil(new File(dir, UUID.randomUUID().toString() + ".amr").getAbsolutePath());
        try {
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            setText("松开 结束");
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the recorder turns the coming ACTION_UP into a no-op in finishRecording.
            recorder = null;
            Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void finishRecording(boolean send) {
        setText("按住 说话");
        if (recorder == null) {
            return;
        }
        AudioRecorderUtil finished = recorder;
        // The field is cleared before stopping, so a second finish call does nothing.
        recorder = null;
        try {
            finished.stop();
        } catch (IOException e) {
            e.printStackTrace();
            send = false;
        }
        // Example: holding for 800 ms gives 0.8 s, which is under MIN_SECONDS, so the toast shows
        // and the file is deleted. Holding for 2500 ms gives 2.5 s, and the recording is sent.
        float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        if (send && seconds < MIN_SECONDS) {
            Toast.makeText(getContext(), "说话时间太短", Toast.LENGTH_SHORT).show();
            send = false;
        }
        if (send && listener != null) {
            listener.onFinished(seconds, finished.getPath());
        } else {
            // Cancelled, failed, too-short or unlistened recordings are removed so they do not
            // pile up on storage.
            new File(finished.getPath()).delete();
        }
    }
}
