/*
 * Lets a PlayFragment reach its hosting page: the list of play fragments, the current fragment,
 * the live bean, the shared dialog container and info view, the turn-play mode and the break-page
 * click.
 */
package tv.garvoza.play.listener;

import android.view.View;

import java.util.ArrayList;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.fragment.PlayFragment;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.play.view.PlayInfoView;

/**
 * 播放页（轮播直播间）提供给播放 Fragment 的宿主接口
 */
public interface PlayHostCallback {

    ArrayList<PlayFragment> getPlayFragments();

    PlayFragment getPlayFragment();

    LiveBean getLiveBean();

    DialogContainerLayout getDialogContainer();

    PlayInfoView getPlayInfoView();

    /** 是否轮播直播间 */
    boolean isTurnPlay();

    /** 点击"休息中"页面 */
    void onBreakClick(View view);
}
