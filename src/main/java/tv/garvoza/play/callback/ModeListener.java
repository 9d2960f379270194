package tv.garvoza.play.callback;

public interface ModeListener {

    void setMode(Mode mode);

    void onSizeChanged(int width, int height);

    /**
     * The only two modes are NORMAL and LEFT, and setMode receives one of them.
     */
    enum Mode {
        NORMAL, LEFT
    }

}
