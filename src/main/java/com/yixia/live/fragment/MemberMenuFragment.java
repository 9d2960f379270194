/*
 * Base of the member menu tabs: it holds the subclass's list adapter and, on each resume, calls
 * notifyDataSetChanged on it when a subclass has set dataChanged.
 */
package com.yixia.live.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import tv.garvoza.base.base.BaseFragment;

public abstract class MemberMenuFragment extends BaseFragment {

    protected RecyclerView.Adapter adapter;
    /**
     * created turns true in onCreate; dataChanged is set by subclasses after they change items in
     * place.
     */
    protected boolean created, dataChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataChanged && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads the list from the first page; menus that can reload override it.
     */
    public void refresh() {
    }
}
