package tv.garvoza.base.recycler;

import android.view.View;

/**
 * Hears a tap on an item of a list; position is the adapter position.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
