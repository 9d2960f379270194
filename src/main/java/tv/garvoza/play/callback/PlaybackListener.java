package tv.garvoza.play.callback;

/**
 * PlaybackListener
 */
public interface PlaybackListener {

    /**
     * onProgress receives an int position between onStart and onStop.
     */
    void onStart();

    void onProgress(int position);

    void onStop();
}
