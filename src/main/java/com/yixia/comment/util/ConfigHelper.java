package com.yixia.comment.util;

import android.support.annotation.NonNull;

import com.yixia.comment.CommentSdk;
import com.yixia.comment.request.CommentConfigManager;

/**
 * Applies the SDK switches when a comment page opens, and loads the server's style config once.
 */
public class ConfigHelper {

    public static void apply(@NonNull CommentSdk.Config config) {
        Logger.enabled = config.isDebug();
        if (CommentConfigManager.getInstance().getConfig() == null) {
            CommentConfigManager.getInstance().fetchConfig();
        }
    }
}
