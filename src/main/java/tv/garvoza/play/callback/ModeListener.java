package tv.garvoza.play.callback;

public interface ModeListener {

    void onModeChanged(Mode mode);

    void onVideoSize(int width, int height);

    /**
     * The only two modes are NORMAL and LEFT, and onModeChanged receives one of them.
     */
    enum Mode {
        NORMAL, LEFT
    }

}
