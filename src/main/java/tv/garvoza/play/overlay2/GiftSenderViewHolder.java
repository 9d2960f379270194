/*
 * Fills a gift sender row from an IMGiftBean: avatar, nickname, level, VIP badge, fan-group level,
 * and a background that depends on the gift's coin value. The views are looked up once in the
 * constructor. Any view the layout lacks stays null and is skipped. Tapping the tag view builds a
 * UserBean from the gift and passes it to the click listener.
 */
package tv.garvoza.play.overlay2;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.callback.UserSelectListener;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.view.LevelView;
import tv.garvoza.play.view.LoveFansLevelView;

public class GiftSenderViewHolder {

    /**
     * Root of the row; every child view is looked up under it.
     */
    @NonNull
    private View root;
    @Nullable
    private SimpleDraweeView avatarView;
    @Nullable
    private TextView nameView;
    @Nullable
    private LevelView levelView;
    @Nullable
    private LoveFansLevelView loveFansView;
    @Nullable
    private ImageView vipView;
    @Nullable
    private View tagView;
    @Nullable
    private UserSelectListener clickListener;

    public GiftSenderViewHolder(@NonNull View container) {
        this.root = container;
        findViews();
    }

    private void findViews() {
        tagView = root.findViewById(R.id.tag2);
        avatarView = root.findViewById(R.id.header_iv);
        vipView = root.findViewById(R.id.celebrity_vip);
        nameView = root.findViewById(R.id.name_tv);
        levelView = root.findViewById(R.id.level_view);
        loveFansView = root.findViewById(R.id.love_fans_level_layout);
    }

    public void setClickListener(@NonNull UserSelectListener listener) {
        this.clickListener = listener;
    }

    /**
     * A null gift leaves the row as it was last bound. When a tag view exists, each bind replaces
     * its click handler, so the handler refers to the latest gift.
     */
    public void bindData(@Nullable final IMGiftBean gift) {
        if (gift == null) {
            return;
        }
        // An empty or null avatar string leaves the previous image in place.
        if (!TextUtils.isEmpty(gift.getAvatar()) && avatarView != null) {
            avatarView.setImageURI(Uri.parse(gift.getAvatar()));
        }
        if (nameView != null) {
            nameView.setText(gift.getNickname());
        }

        if (levelView != null) {
            levelView.setLevel(gift.getLevel());
        }

        if (vipView != null) {
            CelebrityViewUtil.setCelebrityVip(vipView, gift.getYtypevt());
        }

        // Fan-group name and level come from the nested GiftBean, so the fan view is left
        // untouched when that bean is absent.
        if (loveFansView != null && gift.getGiftBean() != null) {
            loveFansView.setLoveFansNickLevel(gift.getGiftBean().getGroup_name(), gift.getGiftBean().getGroup_level());
        }

        if (tagView != null) {
            // The coin value comes from the nested GiftBean when it is present, and otherwise from
            // the IMGiftBean itself. A value of 100000 or more picks view_anim_webp_bg, so 100000
            // gets it while 99999 gets the alpha variant.
            GiftBean giftBean = gift.getGiftBean();
            if (giftBean != null) {
                if (giftBean.getGoldcoin() >= 100000) {
                    tagView.setBackgroundResource(R.drawable.view_anim_webp_bg);
                } else {
                    tagView.setBackgroundResource(R.drawable.view_anim_webp_bg_with_alpha);
                }
            }
            else{
                if (gift.getGoldcoins() >= 100000) {
                    tagView.setBackgroundResource(R.drawable.view_anim_webp_bg);
                } else {
                    tagView.setBackgroundResource(R.drawable.view_anim_webp_bg_with_alpha);
                }
            }

            // The listener is read at click time, so setClickListener can be called after
            // bindData. If no listener is set, the click does nothing.
            tagView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserBean userBean = new UserBean();
                    userBean.setMemberid(gift.getMemberid());
                    userBean.setNickname(gift.getNickname());
                    userBean.setAvatar(gift.getAvatar());
                    userBean.setYtypevt(gift.getYtypevt());
                    userBean.setYtypename(gift.getYtypename());
                    if (clickListener != null) {
                        clickListener.onUserSelected(userBean);
                    }
                }
            });
        }
    }
}
