package tv.garvoza.play.callback;

/**
 * Reports a single int value each time it changes.
 */
public interface IntValueListener {

    void onValueChanged(int v);

}
