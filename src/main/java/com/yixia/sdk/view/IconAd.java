/*
 * Declares IconAd, a subclass of NativeAd with no members of its own.
 */
package com.yixia.sdk.view;

public class IconAd extends NativeAd {
}
