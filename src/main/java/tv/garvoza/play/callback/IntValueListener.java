package tv.garvoza.play.callback;

/**
 * Reports a single int value each time it changes.
 */
public interface IntValueListener {

    void onValueChanged(int v);

    /** A player's state code, as the live fragment reports it (the replay's: onEvent). */
    default void onPlayState(int state) {
        onValueChanged(state);
    }

    default void onEvent(int state) {
        onValueChanged(state);
    }

}
