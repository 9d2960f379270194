/*
 * Builds Fresco hierarchies in two styles that share the fade, the grey placeholder and failure
 * image, and center-crop scaling. The avatar style adds circular rounding. build and
 * createAvatarHierarchy return the avatar style and createPhotoHierarchy returns the cover style.
 * Each call builds a new hierarchy.
 */
package com.yixia.base.image;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

/**
 * Drawee hierarchies of the app's pictures: round avatars and cropped covers, grey until loaded.
 */
public class HierarchyBuilder {

    private static final int PLACEHOLDER_COLOR = 0xFFE6E6E6;
    /**
     * Fade-in time in milliseconds when the loaded image replaces the placeholder.
     */
    private static final int FADE_DURATION = 300;

    /** 头像 */
    public GenericDraweeHierarchy build(Resources resources) {
        return buildAvatarHierarchy(resources);
    }

    public GenericDraweeHierarchy buildAvatarHierarchy(Resources resources) {
        // The placeholder and the failure image use one color, so a failed load looks the same as
        // one still pending.
        return new GenericDraweeHierarchyBuilder(resources)
                .setFadeDuration(FADE_DURATION)
                .setPlaceholderImage(new ColorDrawable(PLACEHOLDER_COLOR))
                .setFailureImage(new ColorDrawable(PLACEHOLDER_COLOR))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setRoundingParams(RoundingParams.asCircle())
                .build();
    }

    /** 封面 */
    public GenericDraweeHierarchy buildCoverHierarchy(Resources resources) {
        // Same as the avatar hierarchy without the circular rounding.
        return new GenericDraweeHierarchyBuilder(resources)
                .setFadeDuration(FADE_DURATION)
                .setPlaceholderImage(new ColorDrawable(PLACEHOLDER_COLOR))
                .setFailureImage(new ColorDrawable(PLACEHOLDER_COLOR))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
    }

    public GenericDraweeHierarchy createAvatarHierarchy(Resources resources) {
        return buildAvatarHierarchy(resources);
    }

    public GenericDraweeHierarchy createPhotoHierarchy(Resources resources) {
        return buildCoverHierarchy(resources);
    }
}
