/*
 * Fetches a member's profile and reports it through ProfileCallback, always with a null video
 * list. The first loadProfile call on an instance answers at once with an empty
 * PersonalProfileBean and then answers again when the network result arrives. The request field
 * keeps at most one fetch running at a time.
 */
package com.yixia.live.modules.profile;

import com.yixia.live.api.member.PersonalProfileRequest;
import com.yixia.live.bean.PersonalProfileBean;
import com.yixia.live.bean.VideoModel;

import java.util.List;

import tv.garvoza.base.bean.MemberBean;

public class ProfileLoader {

    private MemberBean member;

    private PersonalProfileRequest request;

    private boolean firstLoad = true;

    public ProfileLoader(MemberBean member) {
        this.member = member;
    }

    public void loadProfile(ProfileCallback callback) {
        // Runs synchronously inside the first call, before any request is started.
        if(firstLoad){
            firstLoad = false;
            if(callback != null){
                callback.onProfileLoaded(new PersonalProfileBean(), null);
            }
        }

        // A call made while a fetch is pending starts nothing and gets no further answer.
        if (request == null) {
            PersonalProfileRequest profileRequest = new PersonalProfileRequest() {
                @Override
                public void onFinish(boolean success, String message, PersonalProfileBean data) {
                    PersonalProfileBean profileBean = (PersonalProfileBean) data;
                    handleResult(success, message, profileBean);
                }

                public void handleResult(boolean success, String message, PersonalProfileBean profileBean) {
                    // Cleared before the callback so that the callback can itself start a new
                    // load; success is not checked, so any null result, failures included, becomes
                    // an empty bean.
                    request = null;
                    if (callback != null) {
                        if(profileBean == null) {
                            profileBean = new PersonalProfileBean();
                        }
                        callback.onProfileLoaded(profileBean, null);
                    }
                }
            };
            request = profileRequest;
            profileRequest.loadMemberInfo(member.getMemberid());
        }
    }

    public interface ProfileCallback {
        void onProfileLoaded(PersonalProfileBean bean, List<VideoModel> videos);
    }
}
