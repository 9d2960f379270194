package com.yixia.privatechat.adapter.cursorAdapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A holder bound from the cursor row the adapter moved to.
 */
public abstract class RecyclerViewCursorViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewCursorViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindCursor(Cursor cursor);

    /**
     * The holder's view came on screen.
     */
    public void onViewAttached() {
    }

    /**
     * The holder's view left the screen.
     */
    public void onViewDetached() {
    }
}
