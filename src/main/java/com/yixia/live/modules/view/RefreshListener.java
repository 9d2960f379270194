/*
 * One-method callback invoked to ask the implementer to refresh.
 */
package com.yixia.live.modules.view;

public interface RefreshListener {
    void onRefresh();
}
