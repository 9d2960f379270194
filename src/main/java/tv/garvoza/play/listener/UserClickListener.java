/*
 * A single callback carrying the UserBean of the tapped user.
 */
package tv.garvoza.play.listener;

import tv.garvoza.play.bean.UserBean;

/**
 * 点击直播间里的用户（头像、昵称）
 */
public interface UserClickListener {

    void onUserClick(UserBean bean);
}
