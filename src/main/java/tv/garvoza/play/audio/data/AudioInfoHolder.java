/*
 * Process-wide, eagerly created holder of the playing audio's sample rate and channel count, which
 * default to 44100 Hz stereo until setAudioInfo runs. Each field is volatile on its own, but the
 * two are written one after the other, not as one unit.
 */
package tv.garvoza.play.audio.data;

/**
 * 当前播放音频的采样率和声道数，录屏的音频编码按它设置
 */
public class AudioInfoHolder {

    private static final AudioInfoHolder instance = new AudioInfoHolder();

    private volatile int sampleRate = 44100;
    private volatile int channels = 2;

    public static AudioInfoHolder getInstance() {
        return instance;
    }

    public void setAudioInfo(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }
}
