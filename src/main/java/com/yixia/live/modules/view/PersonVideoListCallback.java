/*
 * Receives one loaded page of videos, with next-page and refresh flags.
 */
package com.yixia.live.modules.view;

import com.yixia.live.bean.PersonVideoListBean;

public interface PersonVideoListCallback {
    void onVideoListLoaded(boolean next, boolean refresh, PersonVideoListBean bean);
}
