/*
 * Carries one chunk of decoded PCM audio: the buffer and how many of its bytes are valid. The
 * constructor keeps the caller's ByteBuffer itself, so later writes to that buffer show through
 * the event.
 */
package tv.garvoza.play.audio.data;

import java.nio.ByteBuffer;

/**
 * 播放器解出的一段 PCM 音频，录屏时混进录制的声音
 */
public class AudioDataEvent {

    private final ByteBuffer buffer;
    private final int length;

    public AudioDataEvent(ByteBuffer buffer, int length) {
        this.buffer = buffer;
        this.length = length;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getLength() {
        return length;
    }
}
