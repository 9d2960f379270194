/*
 * Loading overlay shown while the room switches anchors. The constructor inflates the layout into
 * the given container and hides it. show fills the cover, avatar and caption and makes the overlay
 * visible, and hide hides it again.
 */
package tv.garvoza.play.anchor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.play.R;

/**
 * 轮麦切换主播时的加载页：房间封面、下一位主播的头像和昵称
 */
public class AnchorSwitchLoader {

    private final View container;
    private final SimpleDraweeView coverView;
    private final SimpleDraweeView avatarView;
    private final TextView nameView;

    public AnchorSwitchLoader(View container, Context context) {
        this.container = container;
        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search inside the container; the container must be a ViewGroup or this cast throws.
        View content = LayoutInflater.from(context).inflate(R.layout.layout_play_anchor_switch_loading,
                (ViewGroup) container, true);
        coverView = (SimpleDraweeView) content.findViewById(R.id.play_switch_cover);
        avatarView = (SimpleDraweeView) content.findViewById(R.id.play_switch_avatar);
        nameView = (TextView) content.findViewById(R.id.play_switch_name);
        container.setVisibility(View.GONE);
    }

    public void show(String coverUrl, String avatarUrl, String nickname) {
        // An empty URL leaves whatever image the view showed before.
        if (!TextUtils.isEmpty(coverUrl)) {
            coverView.setImageURI(Uri.parse(coverUrl));
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageURI(Uri.parse(avatarUrl));
        }
        nameView.setText(loadingText(nickname));
        container.setVisibility(View.VISIBLE);
    }

    private String loadingText(String nickname) {
        // A nickname of Lu gives "Lu 即将开播"; a null or empty nickname gives an empty caption.
        return TextUtils.isEmpty(nickname) ? "" : nickname + " 即将开播";
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }
}
