/*
 * Provides a frame that starts two animations as soon as it is built. An animated WebP from the
 * app's assets plays in the drawee view, and a rotation loaded from a resource spins the
 * background image. setSuccessMsg only changes the message text.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.play.R;

public class SignedOnAnimView extends FrameLayout {
    private SimpleDraweeView animView;
    private ImageView rotateBg;
    private TextView successMsg;

    public SignedOnAnimView(Context context) {
        super(context);
        initView(context);
    }

    public SignedOnAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SignedOnAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.signed_on_anim_view_layout, this);
        rotateBg = (ImageView) findViewById(R.id.rotate_bg);
        animView = (SimpleDraweeView) findViewById(R.id.im_fram_anim);
        successMsg = (TextView) findViewById(R.id.tv_success_msg);
        // Playback starts during construction, so callers need no separate start call.
        playAnimation(context);
    }

    public void setSuccessMsg(String msg) {
        successMsg.setText(msg);
    }

    private void playAnimation(Context context) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setOldController(animView.getController())
                .setUri(Uri.parse("asset:///anim_signed.webp"))
                .build();
        animView.setController(controller);

        // Timing and repeat settings come from the anim resource; only the interpolator is
        // replaced here.
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.sign_on_rotate_center);
        LinearInterpolator lin = new LinearInterpolator();
        //匀速旋转
        rotate.setInterpolator(lin);
        //执行动画
        rotateBg.startAnimation(rotate);
    }
}
