/*
 * Starts screens of the app by explicit Intent. Each open method names an activity class inside
 * the calling app's own package, packs its arguments as extras and calls startActivity on the
 * given Context. The methods below the live-room marker add no behaviour of their own: each passes
 * its arguments unchanged to one open method, so changes to targets or extras belong in the open
 * methods. Only openShareDialog sets flags; every other method starts its screen in the caller's
 * task.
 */
package com.valvivio.custom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;

/**
 * 统一跳转
 */

public class JumpAction {

    //================================显示成员信息界面================================================
    public void openMemberInfo(Context context,MemberBean memberBean){
        // The package comes from context.getPackageName(), so the named activity must be declared
        // in the hosting app's manifest, or startActivity throws ActivityNotFoundException.
        ComponentName mComponentName = new ComponentName(context.getPackageName(), "com.yixia.live.activity.MemberInfoActivity");
        Intent it = new Intent();
        it.setComponent(mComponentName);
        // memberBean must be Parcelable or Serializable for this putExtra to compile, and the key
        // "bean" must match what the target reads.
        it.putExtra("bean", memberBean);
        context.startActivity(it);
    }

    public void openTestPay(Context context,String json){
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.yixia.live.activity.TestPayActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // The json parameter is stored under the key "sellerid", which is the name openRecharge
        // gives it.
        intent.putExtra("sellerid", json);
        context.startActivity(intent);
    }


    public void openShareDialog(Context context, LiveBean bean, @Nullable LiveShareBean shareBean){
        ComponentName mComponentName = new ComponentName(context.getPackageName(), "com.yixia.live.activity.ShareDialogActivity");
        Intent it = new Intent();
        // setFlags replaces any earlier flags. NEW_TASK lets this call run from a non-Activity
        // Context such as the application, which the other methods here cannot do.
        // EXCLUDE_FROM_RECENTS keeps the dialog's task out of the recent-apps list.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        it.putExtra("bean", bean);
        // When shareBean is null the extra is left out entirely, so the target finds no
        // "shareBean" key rather than a null value.
        if (shareBean != null){
            it.putExtra("shareBean",shareBean);
        }
        // type is fixed at 2 here and in openShareDialogAtLocation; only openShareDialogWithTitle
        // lets the caller choose it.
        it.putExtra("type", 2);
        it.setComponent(mComponentName);
        context.startActivity(it);
    }

    /**
     * This sends the same extras as openShareDialog plus "location", but it sets no flags, so
     * context has to be an Activity.
     */
    public void openShareDialogAtLocation(Context context, LiveBean bean, @Nullable LiveShareBean shareBean,int location){
        ComponentName mComponentName = new ComponentName(context.getPackageName(), "com.yixia.live.activity.ShareDialogActivity");
        Intent it = new Intent();
        it.putExtra("bean", bean);
        if (shareBean != null){
            it.putExtra("shareBean",shareBean);
        }
        it.putExtra("type", 2);
        it.putExtra("location",location);
        it.setComponent(mComponentName);
        context.startActivity(it);
    }

    public void openShareDialogWithTitle(Context context, LiveBean bean, @Nullable LiveShareBean shareBean,Boolean showTitle,int type){
        ComponentName mComponentName = new ComponentName(context.getPackageName(), "com.yixia.live.activity.ShareDialogActivity");
        Intent it = new Intent();
        it.putExtra("bean", bean);
        if (shareBean != null){
            it.putExtra("shareBean",shareBean);
        }
        it.putExtra("type", type);
        // A Boolean argument selects the Serializable overload of putExtra, so a null showTitle is
        // stored as null instead of being unboxed.
        it.putExtra("showtitle",showTitle);
        it.setComponent(mComponentName);
        context.startActivity(it);
    }


    public void openAnchorWatchList(Context context,long id,String name,String scid){
        ComponentName mComponentName = new ComponentName(context.getPackageName(), "com.yixia.live.activity.AnchoWatchListActivity");
        Intent intent = new Intent();
        // id goes in as a long extra, so the target has to read "memberId" with a long getter.
        intent.putExtra("memberId", id);
        intent.putExtra("name", name);
        intent.putExtra("scid", scid);
        intent.setComponent(mComponentName);
        context.startActivity(intent);
    }


    //================================直播间里的跳转================================================
    public void openUserHome(Context context, MemberBean memberBean) {
        openMemberInfo(context, memberBean);
    }

    public void openRecharge(Context context, String sellerid) {
        // The sellerid string reaches openTestPay's json parameter unchanged.
        openTestPay(context, sellerid);
    }

    public void share(Context context, LiveBean bean, @Nullable LiveShareBean shareBean) {
        openShareDialog(context, bean, shareBean);
    }

    public void shareRecord(Context context, LiveBean bean, @Nullable LiveShareBean shareBean, Boolean showTitle, int type) {
        openShareDialogWithTitle(context, bean, shareBean, showTitle, type);
    }

    public void openGuardianList(Context context, long id, String name, String scid) {
        openAnchorWatchList(context, id, name, scid);
    }

}
