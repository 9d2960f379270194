/*
 * Runs a single floating video window for a live room over the app. show() first checks a
 * first-use flag, a user switch and the overlay permission, and then the room status. It then
 * replaces any current window and subscribes to the room's messages by its scid; hide() undoes
 * both. A one-time guide dialog sets the preference flags that these checks read. When a room
 * status update reports 1 or 2, the video is marked finished.
 */
package tv.garvoza.play.overlay2;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.yixia.base.util.PreferenceHelper;
import com.valvivio.gift.bean.BaseGiftBean;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GameEventBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.service.ImServiceManager;
import tv.garvoza.play.service.ServiceMessageDispatcher;
import tv.garvoza.play.service.callback.RoomEventListener;
import tv.garvoza.play.util.FloatPermissionUtil;
import tv.garvoza.play.view.CommonDialog;
import tv.garvoza.play.view.SmallFloatVideoView;

/**
 * 小窗管理类
 */
public class SmallFloatManager implements RoomEventListener {
    /**
     * Created lazily by getInstance(), which is synchronized, so concurrent first calls get one
     * object.
     */
    public static SmallFloatManager instance = null;

    /**
     * Non-null exactly while a window is up; hide() uses it to decide whether there is anything to
     * tear down.
     */
    private SmallFloatVideoView floatView;

    private LiveBean liveBean;

    private CommonDialog guideDialog;

    private SmallFloatManager(){

    }

    public static synchronized SmallFloatManager getInstance() {
        if (instance == null) {
            instance = new SmallFloatManager();
        }
        return instance;
    }

    //创建并添加小窗
    public void show(LiveBean data, Application that){
        // canShowFloat posts an event on first use and returns false, so no window is shown on
        // that call.
        if(!canShowFloat(that)) return;//先判断是不是第一次弹提示框
        if(data.getStatus() != 10) return;//只有状态为10时才显示小窗
        // Any window already up is torn down and unsubscribed first, so switching rooms leaves one
        // window and one listener.
        hide();
        // Stored only once a window is shown. hide() removes the listener by this bean's scid,
        // so it must still be the room that was shown.
        liveBean = data;
        floatView = new SmallFloatVideoView(that);
        floatView.setData(data);
        floatView.show();

        //数据注册
        ImServiceManager.getInstance().register(data.getScid());
        ServiceMessageDispatcher.getInstance().addListener(data.getScid(), this);
    }

    public void showFloat(LiveBean data, Application that) {
        show(data, that);
    }

    /**
     * 首页拿到提示事件时弹出小窗权限引导
     */
    public void attach(Context context) {
        showGuideDialog(context);
    }

    /**
     * 退出应用或进入直播间时关闭小窗
     */
    public void release() {
        hide();
    }

    public void close() {
        hide();
    }

    //移除小窗
    public void hide(){
        // A second call finds floatView null and does nothing.
        if(floatView != null){
            floatView.hide();
            floatView = null;
            //数据清理
            ImServiceManager.getInstance().release();
            ServiceMessageDispatcher.getInstance().removeListener(liveBean.getScid(), this);
        }
    }

    /**
     * Built while no dialog exists, or its screen was destroyed with it unanswered. Either button
     * clears the first-use flag, so later show() calls skip the first-use event and go on to the
     * switch and permission checks.
     */
    public void showGuideDialog(final Context context){
        // The context is cast to Activity below, so passing a context that is not an Activity
        // throws a ClassCastException.
        if(guideDialog == null || guideDialog.getOwnerActivity().isDestroyed()){
            guideDialog = new CommonDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("新增小窗播放功能，去开启相关权限开启")
                    .setTitleColor(R.color.blackColor)
                    .setTitleSize(15)
                    .setMessage("如果不想要小窗播放\n可以在[我的-设置]中关闭哦")
                    .setMessageColor(R.color.blackColor)
                    .setMessageSize(12)
                    .setSingleButton(false)
                    .setButtonTextSize(14)
                    .setLeftButtonText("我知道了")
                    .setLeftButtonColor(R.color.blackColor)
                    .setRightButtonText("去设置")
                    .setRightButtonColor(R.color.blackColor)
                    .setCanceledOnTouchOutside(false)
                    .setButtonListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onLeftClick(View view) {
                            // Both buttons drop the reference, so the next showGuideDialog call
                            // can build a new dialog.
                            guideDialog.dismiss();
                            guideDialog = null;
                            PreferenceHelper.getInstance().putBoolean("SETTING_FLOAT_IS_FIRST", false);
                        }

                        @Override
                        public void onRightClick(View view) {
                            guideDialog.dismiss();
                            guideDialog = null;
                            PreferenceHelper.getInstance().putBoolean("SETTING_FLOAT_IS_FIRST", false);
                            PreferenceHelper.getInstance().putBoolean("SETTING_FLOAT_KAIGUAN", true);
                            if(!FloatPermissionUtil.getInstance().hasPermission(context.getApplicationContext())){
                                FloatPermissionUtil.getInstance().requestPermission(context.getApplicationContext());
                            }
                        }
                    }).build();
            // Recording the owner lets the check above detect a destroyed screen the next time the
            // guide is requested.
            guideDialog.setOwnerActivity((Activity) context);
            guideDialog.show();
        }
    }

    /**
     * Returns false on first use. Otherwise it returns true only when the switch, which defaults
     * to on, is set and the overlay permission is granted. For example, with the switch off it
     * returns false without checking the permission.
     */
    private boolean canShowFloat(Application that){
        boolean flag = false;
        if(isFirstUse()){
            //首次使用时发送事件，不显示小窗
            EventBus.getDefault().post(new GameEventBean(4, null));
        }else{
            if(PreferenceHelper.getInstance().getBoolean("SETTING_FLOAT_KAIGUAN", true)){
                flag = FloatPermissionUtil.getInstance().hasPermission(that);
            }
        }

        return flag;
    }

    private boolean isFirstUse(){
        return PreferenceHelper.getInstance().getBoolean("SETTING_FLOAT_IS_FIRST", true);
    }

    @Override
    public void onUserUpdated(UserBean bean, boolean follow, boolean needUpdate) {

    }

    @Override
    public void onRoomInfoUpdated(LiveRoomInfoBean bean) {
        //主播状态改变，在主线程处理
        Observable.just(bean.getStatus())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        switch (integer){
                            case 1:
                            case 2:
                                if(floatView != null) floatView.setVideoFinish();
                                break;
                        }
                    }
                });
    }

    @Override
    public void onMessageReceived(MsgBean bean) {

    }

    @Override
    public void onGiftReceived(BaseGiftBean bean) {

    }

    @Override
    public void onGiftDisplayed(BaseGiftBean bean) {

    }

    @Override
    public void onStatusChanged(int vector) {

    }
}
