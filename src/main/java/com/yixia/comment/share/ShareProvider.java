/*
 * Supplies a share title, description and image URL, shares normally or directly with a type,
 * target id and member id, and handles the share result for a fragment.
 */
package com.yixia.comment.share;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * 分享提供者
 */
public interface ShareProvider {

    String getTitle();

    String getDescription();

    String getImageUrl();

    void share(@NonNull Activity activity, String type, String targetId, String memberId);

    void shareDirect(@NonNull Activity activity, String type, String targetId, String memberId);

    boolean handleShareResult(@NonNull Fragment fragment, @NonNull Activity activity, int resultCode);

}
