/*
 * Shows a guard-gift banner with the sender's avatar, an animated WebP loaded from a local file,
 * and the sender's nickname, for as many seconds as the gift's cdtime. setGiftBean stores the
 * bean, sets the avatar and starts a once-per-second countdown on the handler. showWithAnimation
 * plays the entry animation and loads the WebP and name, so it needs setGiftBean first. When the
 * countdown reaches zero, the handler calls hideWithAnimation, which fades the view out and clears
 * all pending messages. updateVisibility lets callers hide the banner, or show it again while time
 * remains.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.gift.bean.IMGiftBean;

import java.io.File;

import tv.garvoza.base.listener.AnimationEndListener;
import tv.garvoza.play.R;

/**
 * 守护礼物显示view
 */

public class GuardGiftView extends RelativeLayout{

    private Context context;
    private SimpleDraweeView avatarView,avatarBgView;
    private TextView nameText;
    private IMGiftBean giftBean;
    private Animatable animatable;
    private final int MSG_START_ANIM = 1;
    private final int MSG_COUNTDOWN = 2;
    /**
     * Remaining seconds, loaded from cdtime and reduced by the handler; getDuring and
     * updateVisibility read it.
     */
    private int countdown;

    public GuardGiftView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GuardGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.layout_guard_logo, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_guard_gift_head);
        avatarBgView = (SimpleDraweeView) findViewById(R.id.iv_guard_gift_head_bg);
        nameText = (TextView) findViewById(R.id.tv_guard_user_name);
    }

    public void setGiftBean(@NonNull IMGiftBean giftBean){
        if(null != giftBean){
            this.giftBean = giftBean;
            avatarView.setImageURI(giftBean.getAvatar());
            countdown = giftBean.getCdtime();
            handler.removeMessages(MSG_COUNTDOWN);
            // Clearing first stops a replaced gift from running two countdown chains. Example:
            // cdtime 3 counts 3→2 at once, then 2→1 and 1→0 at one-second steps, and the message
            // at 0 hides the view about 3 s after this call.
            handler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }

    public IMGiftBean getGiftBean(){
        return null != giftBean ? giftBean : null;
    }

    public int getDuring(){
        // -1 means no time left, including a countdown that started at 0 or below.
        return countdown > 0 ? countdown : -1;
    }

    /**
     * 显示并开启样式动画
     */
    public void showWithAnimation(boolean hidden){
        // hidden only sets visibility; the start animation and WebP load run either way.
        if(!hidden){
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
        Animation guardAnimayion = AnimationUtils.loadAnimation(getContext(), R.anim.anim_guard_gift_start);
        startAnimation(guardAnimayion);
        loadWebpAnimation();
    }

    /**
     * 透明消失并关闭动画
     */
    public void hideWithAnimation(){
        Animation guardAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_guard_gift_end);
        startAnimation(guardAnimation);
        guardAnimation.setAnimationListener(new AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
        });
        // Stops the countdown so no further hide is triggered.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 更新显示与消失
     * @param hidden true-隐藏，false-有剩余时长时显示，否则隐藏
     */
    public void updateVisibility(boolean hidden){
        if(hidden){
            setVisibility(GONE);
        }else{
            // A gift whose countdown has run out stays hidden even when hidden is false.
            if(hasCountdown()){
                setVisibility(VISIBLE);
            }else{
                setVisibility(GONE);
            }
        }
    }

    private boolean hasCountdown(){
        return countdown > 0 ? true : false;
    }

    private void loadWebpAnimation(){
        // Reads guard_anim.webp from the folder given by the nested bean's webpurl, so the stored
        // bean and its nested bean must both be non-null.
        File imageFile = new File(String.format("%s/guard_anim.webp",giftBean.getGiftBean().getWebpurl()));



        // The old controller is passed so Fresco can reuse it on refresh, and auto-play starts the
        // animation once loaded.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setOldController(avatarBgView.getController())
                .setUri(Uri.fromFile(imageFile))
                .build();
        avatarBgView.setController(controller);


        nameText.setText(giftBean.getNickname());
    }



    /**
     * A field initializer, so it exists before the constructors run initView and setGiftBean can
     * use it. It runs on the thread that created the view.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MSG_START_ANIM:
                    animatable.start();
                    handler.sendEmptyMessageDelayed(MSG_START_ANIM, 2000);
                    break;
                case MSG_COUNTDOWN:
                    // Each tick lowers countdown by one and posts the next tick a second later; a
                    // tick that finds 0 hides the view instead.
                    if(countdown > 0) {
                        --countdown;
                        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    }else{
                        hideWithAnimation();
                        handler.removeCallbacksAndMessages(null);
                    }
                    break;
            }
            return true;
        }
    });

    public void release() {
        context = null;
        handler.removeCallbacksAndMessages(null);
    }

}
