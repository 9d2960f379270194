package tv.garvoza.play.record.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

import tv.garvoza.play.audio.data.AudioInfoHolder;
import tv.garvoza.play.record.video.RecordMuxer;

/**
 * 录屏的声音：播放器解出的 PCM 编成 AAC 写进 RecordMuxer
 */
public class AudioRecorderThread extends HandlerThread {

    private static final String TAG = "AudioRecorder";

    private Handler handler;
    private MediaCodec encoder;
    private RecordMuxer muxer;
    private int track = -1;
    private long startNanos;
    private volatile boolean recording;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public AudioRecorderThread(String name, int priority) {
        super(name, priority);
    }

    public void setMuxer(RecordMuxer muxer) {
        this.muxer = muxer;
    }

    public void startRecording() {
        AudioInfoHolder audio = AudioInfoHolder.getInstance();
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                    audio.getSampleRate(), audio.getChannels());
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start failed", e);
            if (encoder != null) {
                encoder.release();
            }
            encoder = null;
            return;
        }
        startNanos = System.nanoTime();
        recording = true;
        handler = new Handler(getLooper());
    }

    /**
     * 一段 PCM（在录制线程上编码）
     */
    public void feedData(final ByteBuffer buffer, final int size) {
        if (!recording || handler == null) {
            return;
        }
        muxer.expectAudio();
        final byte[] pcm = new byte[size];
        buffer.rewind();
        buffer.get(pcm, 0, Math.min(size, buffer.remaining()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                encode(pcm);
            }
        });
    }

    private void encode(byte[] pcm) {
        if (encoder == null) {
            return;
        }
        int in = encoder.dequeueInputBuffer(10000);
        if (in >= 0) {
            ByteBuffer input = encoder.getInputBuffer(in);
            if (input != null) {
                input.clear();
                int length = Math.min(pcm.length, input.remaining());
                input.put(pcm, 0, length);
                encoder.queueInputBuffer(in, 0, length, (System.nanoTime() - startNanos) / 1000, 0);
            }
        }
        while (true) {
            int out = encoder.dequeueOutputBuffer(info, 0);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(encoder.getOutputFormat());
            } else if (out >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(out);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                if (data != null) {
                    muxer.writeSampleData(track, data, info);
                }
                encoder.releaseOutputBuffer(out, false);
            } else {
                return;
            }
        }
    }

    public void stopRecording() {
        recording = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (encoder != null) {
                        try {
                            encoder.stop();
                        } catch (IllegalStateException e) {
                            Log.w(TAG, "stop", e);
                        }
                        encoder.release();
                        encoder = null;
                    }
                }
            });
        }
        quitSafely();
    }
}
