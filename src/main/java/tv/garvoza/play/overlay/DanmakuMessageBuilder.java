/*
 * Turns chat messages into floating danmaku views. showMessage first loads the sender's avatar as
 * a bitmap, then builds a view from the message and adds it to the DanmakuLiveView. Both success
 * and failure of the avatar load build and add the view, with a default header image on failure.
 * Messages with null or blank content produce no view, so nothing is shown for them.
 */
package tv.garvoza.play.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageSize;
import com.yixia.base.display.DisplayUtil;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.util.LevelUtil;
import tv.garvoza.play.view.LoveFansLevelView;
import tv.garvoza.play.view.danmaku.DanmakuLiveView;

/**
 * 弹幕消息构造器
 * 先加载头像，然后显示弹幕。
 */

public class DanmakuMessageBuilder {


    private Context context;
    private DanmakuLiveView danmakuView;

    /**
     * Decode size for avatar bitmaps, converted once from 100dp to pixels at construction and used
     * for both width and height.
     */
    private int avatarSize;

    public DanmakuMessageBuilder(Context context, DanmakuLiveView danmakuView) {
        this.context = context;
        this.danmakuView = danmakuView;
        avatarSize = DisplayUtil.dip2px(context, 100);
    }

    public void release() {
    }

    @Nullable
    private View buildDanmakuView(MsgBean msgBean, boolean isVip) {
        String str = msgBean.getContent();
        View v = null;
        UserBean userBean = new UserBean();
        userBean.setMemberid(msgBean.getMemberid());
        userBean.setYtypename(msgBean.getYtypename());
        userBean.setYtypevt(msgBean.getYtypevt());
        userBean.setAvatar(msgBean.getAvatar());
        userBean.setLevel(msgBean.getLevel());
        userBean.setNickname(msgBean.getNickname());
        userBean.setSex(msgBean.getSex());
        if (str != null && !str.trim().equals("")) {
            // Inflated without a parent, so layout params are set explicitly to wrap content.
            v = LayoutInflater.from(context).inflate(R.layout.view_danmaku_layout, null);
            v.setTag(userBean);
            v.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            ((TextView) v.findViewById(R.id.name)).setText(msgBean.getNickname());
            ((TextView) v.findViewById(R.id.message)).setText(msgBean.getContent());
            LevelUtil.showLevel(msgBean.getLevel(), (TextView) v.findViewById(R.id.vip), context.getApplicationContext());

            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) v.findViewById(R.id.head);
            // The drawee also receives the avatar URI, but both callers hide it and show the
            // loaded bitmap in header_iv instead.
            simpleDraweeView.setImageURI(Uri.parse(msgBean.getAvatar()));
            ((LoveFansLevelView) v.findViewById(R.id.love_fans_level_layout)).setLoveFansNickLevel(msgBean.getGroup_name(), msgBean.getGroup_level());
        }

        return v;
    }

    public void showMessage(MsgBean msgBean, boolean isVip) {
        loadAvatarAndShow(msgBean, isVip);
    }

    private void loadAvatarAndShow(final MsgBean msgBean, final boolean isVip) {
        // Both callbacks pass true as the second argument to buildDanmakuView but forward the
        // caller's isVip unchanged to addDanmakuView.
        new ImageLoader().load(context, msgBean.getAvatar(), new ImageSize(avatarSize, avatarSize), new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                View view = buildDanmakuView(msgBean, true);
                if (view != null) {
                    view.findViewById(R.id.head).setVisibility(View.INVISIBLE);
                    ((RoundedImageView) view.findViewById(R.id.header_iv)).setImageBitmap(bitmap);
                    view.findViewById(R.id.header_iv).setVisibility(View.VISIBLE);
                    danmakuView.addDanmakuView(view, isVip);
                }
            }

            @Override
            public void onFailure() {
                View view = buildDanmakuView(msgBean, true);
                if (view != null) {
                    view.findViewById(R.id.head).setVisibility(View.INVISIBLE);
                    ((RoundedImageView) view.findViewById(R.id.header_iv)).setImageResource(R.drawable.default_header_b);
                    view.findViewById(R.id.header_iv).setVisibility(View.VISIBLE);
                    danmakuView.addDanmakuView(view, isVip);
                }
            }
        });
    }

}
