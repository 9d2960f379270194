/*
 * Enumerates the photo, live and video media kinds; its constructor adds nothing.
 */
package com.yixia.live.model;

public enum MediaType {
   PHOTO,
   LIVE,
   VIDEO;

    private MediaType() {
    }
}
