package tv.garvoza.play.callback;

/**
 * Reports a single int value each time it changes.
 */
public interface IntValueListener {

    void onValueChanged(int v);

    /** A player's state code, as the live fragment reports it. */
    default void onPlayState(int state) {
        onValueChanged(state);
    }

}
