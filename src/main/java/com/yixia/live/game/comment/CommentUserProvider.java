/*
 * Implements ShareProvider so a comment module can pass the logged-in member around as three
 * strings. getTitle, getDescription and getImageUrl give the member's id, nickname and avatar.
 * share and shareDirect turn those strings back into a MemberBean and open that member's profile.
 * handleShareResult works as a login gate, and getInstance returns one shared instance.
 */
package com.yixia.live.game.comment;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.yixia.comment.share.ShareProvider;
import com.valvivio.custom.JumpAction;
import com.yixia.live.game.navigation.GameNavigator;

import tv.garvoza.base.bean.MemberBean;

public class CommentUserProvider implements ShareProvider {


    /**
     * Returns whether a user is logged in; otherwise opens the login screen for a result.
     */
    @Override
    public boolean handleShareResult(@NonNull Fragment fragment, Activity context, int resultCode) {
        boolean isLogin = MemberBean.isLogin();
        if (!isLogin) {
            // The resultCode argument is passed on as the request code of the login activity.
            GameNavigator.openLoginForResult(fragment, resultCode);
        }
        return isLogin;
    }

    @Override
    public void share(@NonNull Activity activity, String titleText, String descriptionText, String imageUrl) {
        openUserProfile(activity, titleText, descriptionText, imageUrl);
    }

    @Override
    public void shareDirect(@NonNull Activity activity, String titleText, String descriptionText, String imageUrl) {
        openUserProfile(activity, titleText, descriptionText, imageUrl);
    }

    @Override
    public String getTitle() {
        // Concatenating with "" turns the numeric id into a decimal string. openUserProfile parses
        // that string back into a long.
        return MemberBean.getInstance().getMemberid() + "";
    }

    @Override
    public String getDescription() {
        return MemberBean.getInstance().getNickname();
    }

    @Override
    public String getImageUrl() {
        return MemberBean.getInstance().getAvatar();
    }

    /**
     * The holder idiom creates INSTANCE lazily, on first access to SingletonHolder, and JVM class
     * initialisation makes that thread-safe.
     */
    public static final CommentUserProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void openUserProfile(@NonNull Context context, String titleText, String descriptionText, String imageUrl) {
        MemberBean memberBean = new MemberBean();
        // titleText must be a decimal long, such as the string from getTitle. Anything else,
        // including null, throws NumberFormatException.
        memberBean.setMemberid(Long.parseLong(titleText));
        memberBean.setAvatar(imageUrl);
        memberBean.setNickname(descriptionText);
        new JumpAction().openMemberInfo(context, memberBean);
    }

    private static class SingletonHolder {
        private static final CommentUserProvider INSTANCE = new CommentUserProvider();
    }

}
