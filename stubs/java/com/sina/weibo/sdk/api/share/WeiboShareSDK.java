// Stand-in for Weibo SDK 3.x WeiboShareSDK (com.sina.weibo.sdk.api.share): share is a service not rebuilt here.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Shares by handing the request to the Weibo app, which has to be installed. */
public class WeiboShareSDK {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(context.getApplicationContext());
    }

    private static class ShareApi implements IWeiboShareAPI {

        private final Context context;

        ShareApi(Context context) {
            this.context = context;
        }

        private PackageInfo weibo() {
            try {
                return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return weibo() != null;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return getWeiboAppSupportAPI() > 0;
        }

        /** The Weibo app's version code stands for the API level it supports; -1 when absent. */
        @Override
        public int getWeiboAppSupportAPI() {
            PackageInfo info = weibo();
            return info == null ? -1 : info.versionCode;
        }

        @Override
        public boolean registerApp() {
            return isWeiboAppInstalled();
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            if (!isWeiboAppInstalled()) {
                return false;
            }
            Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
            intent.setPackage(WEIBO_PACKAGE);
            intent.putExtra("_weibo_transaction", request.transaction);
            try {
                activity.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }
}
