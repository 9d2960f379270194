/*
 * Single-method callback that hands a clicked View to its handler.
 */
package tv.garvoza.play.callback;

import android.view.View;

public interface ViewClickListener {

    void onViewClick(View v);
}
