package tv.garvoza.play.callback;

public interface ModeListener {

    void onModeChanged(Mode mode);

    void onVideoSize(int width, int height);

    /** The play fragments' names for the two calls above. */
    default void switchMode(Mode mode) {
        onModeChanged(mode);
    }

    default void onVideoSizeChanged(int width, int height) {
        onVideoSize(width, height);
    }

    /**
     * The only two modes are NORMAL and LEFT, and onModeChanged receives one of them.
     */
    enum Mode {
        NORMAL, LEFT
    }

}
