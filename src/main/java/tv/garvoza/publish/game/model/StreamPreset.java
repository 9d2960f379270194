/*
 * Enumerates fixed encoding settings: frame width and height, a bitrate range, a frame-rate range,
 * an audio channel count and an audio bitrate. In the four plain presets width is below height.
 * The four C-prefixed presets repeat them with width and height swapped for landscape output.
 */
package tv.garvoza.publish.game.model;

public enum StreamPreset {

    LOW(368, 640, 200000, 500000, 15, 15, 1, 32000),
    MIDDLE(528, 944, 500000, 1000000, 15, 20, 1, 64000),
    HIGH(720, 1280, 800000, 1500000, 15, 25, 1, 64000),
    SUPER(720, 1280, 1000000, 3000000, 25, 30, 2, 128000),

    // 横向
    CSUPER(1280, 720, 1000000, 3000000, 25, 30, 2, 128000),
    CHIGH(1280, 720, 800000, 1500000, 15, 25, 1, 64000),
    CMIDDLE(944, 528, 500000, 1000000, 15, 20, 1, 64000),
    CLOW(640, 368, 200000, 500000, 15, 15, 1, 32000);

    /**
     * Fields are public and non-final and the getters return the same values, so any write to a
     * field changes it for every user of that constant.
     */
    public int width;
    public int height;
    public int minBitrate;
    public int maxBitrate;
    public int minFps;
    public int maxFps;
    public int channels;
    public int audioBitrate;

    /**
     * Arguments follow the order of the constant rows; for example, HIGH is 720 by 1280, bitrate
     * 800000 to 1500000, 15 to 25 fps, 1 channel and audio 64000.
     */
    StreamPreset(int width, int height, int minBitrate, int maxBitrate, int minFps, int maxFps, int channels, int audioBitrate) {
        this.width = width;
        this.height = height;
        this.minBitrate = minBitrate;
        this.maxBitrate = maxBitrate;
        this.minFps = minFps;
        this.maxFps = maxFps;
        this.channels = channels;
        this.audioBitrate = audioBitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public int getMinFps() {
        return minFps;
    }

    public int getMaxFps() {
        return maxFps;
    }

    public int getChannels() {
        return channels;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }
}
