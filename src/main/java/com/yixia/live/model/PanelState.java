/*
 * Enumerates three panel states: EXPANDED, COLLAPSED and INTERNEDIATE.
 */
package com.yixia.live.model;

public enum PanelState {
    EXPANDED,
    COLLAPSED,
    INTERNEDIATE
}
