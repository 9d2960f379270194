package tv.garvoza.base.recycler.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a RecyclerItemTypes list.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
