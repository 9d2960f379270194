/*
 * Single-method callback that receives the UserBean that was picked.
 */
package tv.garvoza.play.callback;

import tv.garvoza.play.bean.UserBean;

public interface UserSelectListener {

    void onUserSelected(UserBean bean);

}
