/*
 * Builds the round avatar hierarchy by delegating to a new HierarchyBuilder on each call, so every
 * caller gets its own hierarchy.
 */
package com.yixia.base.image;

import android.content.res.Resources;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * 头像 hierarchy, as HierarchyBuilder.build.
 */
public class DraweeHierarchyBuilder {

    public GenericDraweeHierarchy buildHierarchy(Resources resources) {
        return new HierarchyBuilder().build(resources);
    }
}
