/*
 * Gives callers access to the shared parts of a playing screen (its fragments, live data, dialog
 * host and info view) and whether playback is running.
 */
package tv.garvoza.play.callback;

import java.util.ArrayList;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.fragment.PlayFragment;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.play.view.PlayInfoView;

public interface PlayViewProvider {

    ArrayList<PlayFragment> getPlayFragments();

    LiveBean getLiveBean();

    DialogContainerLayout getDialogContainer();

    PlayFragment getCurrentFragment();

    PlayInfoView getPlayInfoView();

    boolean isPlaying();

    /**
     * A narrower contract for classes that only need to expose an info view.
     */
    interface PlayInfoProvider {
        PlayInfoView getInfoView();
    }
}
