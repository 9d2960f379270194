/*
 * Wraps one MediaRecorder per recording. start creates it and starts writing AMR narrow-band audio
 * to the fixed path; stop ends it and releases it. A failed prepare, start or stop releases the
 * recorder before the IOException leaves, so start can be called again. getAmplitude reports 0
 * outside a recording.
 */
package com.yixia.privatechat.util;

import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 录音(AMR). An empty path records to the shared default file, which FileUploadTask uploads.
 */
public class AudioRecorderUtil {

    private static final String DEFAULT_NAME = "private_chat_record.amr";

    private final String path;

    private MediaRecorder recorder;

    public AudioRecorderUtil(String path) {
        // An empty or null path falls back to the default file, so every such instance writes to
        // the same file.
        this.path = TextUtils.isEmpty(path) ? getDefaultPath() : path;
    }

    public static String getDefaultPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "recorder_audios");
        return new File(dir, DEFAULT_NAME).getAbsolutePath();
    }

    public String getPath() {
        return path;
    }

    public void start() throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        // The folder is created on demand; if mkdirs fails and the folder still does not exist, an
        // IOException ends the call before any recorder is made.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the format, then the encoder, then the output file,
        // all before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            release();
            throw e;
        } catch (RuntimeException e) {
            release();
            throw new IOException(e);
        }
    }

    public void stop() throws IOException {
        // Calling stop with no recorder running does nothing.
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            release();
        }
    }

    /**
     * Loudness since the last call, 0 when not recording.
     */
    public double getAmplitude() {
        return recorder == null ? 0.0 : recorder.getMaxAmplitude();
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
