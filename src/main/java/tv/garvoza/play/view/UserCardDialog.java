/*
 * Subclass of UserInfoView that forwards setData to setUserBean and adds a 200 ms fade to full
 * opacity, started just before show().
 */
package tv.garvoza.play.view;

import android.content.Context;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.bean.UserBean;

/**
 * 轮播直播间的资料卡，即直播间资料卡加淡入动画和连麦入口
 */
public class UserCardDialog extends UserInfoView {

    private boolean connectMikeShown;

    public UserCardDialog(Context context) {
        super(context);
    }

    public void setData(UserBean bean, LiveBean liveBean) {
        setUserBean(bean, liveBean);
    }

    /**
     * 资料卡上可以申请连麦
     */
    public void showConnectMike() {
        connectMikeShown = true;
    }


    /**
     * 淡入
     */
    public void showAnimation() {
        // The fade runs from the current alpha, so it is visible only if alpha was lowered
        // beforehand.
        animate().alpha(1f).setDuration(200).start();
        show();
    }
}
