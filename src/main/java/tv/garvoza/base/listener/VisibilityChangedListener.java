package tv.garvoza.base.listener;

/**
 * Hears a view being shown or hidden; visibility is View.VISIBLE, INVISIBLE or GONE.
 */
public interface VisibilityChangedListener {

    void onVisibilityChanged(int visibility);
}
