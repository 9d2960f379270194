/*
 * Passes its four arguments unchanged to QrCodeUtils.createQrBitmap and returns its result, null
 * included.
 */
package com.yixia.live.utils;

import android.graphics.Bitmap;

/**
 * 个人名片生成二维码用的名字；由 QrCodeUtils 生成
 */
public class QrCodeUtil {

    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo) {
        return QrCodeUtils.createQrBitmap(content, width, height, logo);
    }
}
