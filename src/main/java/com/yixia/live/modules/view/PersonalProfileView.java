/*
 * Receives loaded profile beans and, through RefreshListener, refresh requests.
 */
package com.yixia.live.modules.view;

import com.yixia.live.bean.PersonalProfileContainerBean;

import java.util.List;

public interface PersonalProfileView extends RefreshListener {
    void onProfileLoaded(List<PersonalProfileContainerBean> profileBeans);
}
