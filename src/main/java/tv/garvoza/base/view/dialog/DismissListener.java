package tv.garvoza.base.view.dialog;

/**
 * Hears a DialogBuilder's dialog close.
 */
public interface DismissListener {

    void onDismiss(DialogBuilder dialogBuilder);
}
