package com.valvivio.custom;

import android.content.Context;
import android.support.annotation.Nullable;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;

/**
 * Opens the room's dialogs; the pages are started through JumpAction.
 */
public class DialogLauncher {

    private final JumpAction jumpAction = new JumpAction();

    /** 分享 */
    public void showShare(Context context, LiveBean liveBean, @Nullable LiveShareBean shareBean) {
        jumpAction.openShareDialog(context, liveBean, shareBean);
    }

    /**
     * 分享, with the title shown or not and the share type.
     */
    public void showShare(Context context, LiveBean liveBean, @Nullable LiveShareBean shareBean,
                          boolean showTitle, int type) {
        jumpAction.openShareDialogWithTitle(context, liveBean, shareBean, showTitle, type);
    }

    /** 守护榜 of an anchor; scid is the live room's, or empty. */
    public void showGuardianList(Context context, long memberId, String nickname, String scid) {
        jumpAction.openAnchorWatchList(context, memberId, nickname, scid);
    }
}
