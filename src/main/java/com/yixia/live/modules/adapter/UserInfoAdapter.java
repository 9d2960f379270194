/*
 * Renders the sections of a member's profile page in a RecyclerView. Each
 * PersonalProfileContainerBean reports a view type, and onCreateViewHolder inflates the matching
 * layout and holder. Each holder's bind fills its views and attaches click handlers, most of which
 * start other activities. The adapter fields memberBean, isSelf, hideTotalGuard, guardListEnabled
 * and clickListener are shared by all holders, and most of them are read when a click happens
 * rather than at bind time. The guard and fan-group rows share one layout and the static helpers
 * clearAvatarSlots, loadAvatar and setVipIcon, so each row clears three avatar slots before
 * filling up to three of them. The guard row opens its list only after setHideTotalGuard has been
 * called at least once.
 */
package com.yixia.live.modules.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.flexbox.FlexboxLayout;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.AnchoWatchListActivity;
import com.yixia.live.activity.AnchorLevelActivity;
import com.yixia.live.activity.AnchorLevelOpenActivity;
import com.yixia.live.activity.LoverFansPagerActivity;
import com.yixia.live.activity.WebActivity;
import com.yixia.live.bean.PersonalProfileBean;
import com.yixia.live.bean.PersonalProfileContainerBean;
import com.yixia.live.bean.VideoModel;
import com.valvivio.framework.FrameworkConfig;

import java.util.List;

import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.adapter.RecyclerHolder;
import tv.garvoza.base.recycler.adapter.RecyclerItemTypes;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.activity.TrueLoveActivity;
import tv.garvoza.play.overlay2.AnchorTaskView;
import tv.garvoza.play.overlay2.WebViewPanel;

public class UserInfoAdapter extends RecyclerItemTypes<PersonalProfileContainerBean> {
    /**
     * Forwarded as the "hideTotalGuard" extra when the guard row opens the watch list; it stays
     * false until setHideTotalGuard sets it.
     */
    private boolean hideTotalGuard = false;
    private boolean guardListEnabled = false;// 调用 setHideTotalGuard 后才允许打开守护列表
    /**
     * The member whose profile is shown. Click handlers read its id, nickname, group and anchor
     * level info when the click happens, so a later setMemberBean affects clicks on rows that are
     * already bound.
     */
    private MemberBean memberBean;
    private boolean isSelf; // 是否是看自己的主页
    private ClickListener clickListener;

    public UserInfoAdapter(Context context, MemberBean memberBean) {
        super(context);
        this.memberBean = memberBean;
        // isSelf is fixed here from the member passed to the constructor; setMemberBean replaces
        // only memberBean and leaves this flag as it is.
        this.isSelf = memberBean.getMemberid() == MemberBean.getInstance().getMemberid();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMemberBean(MemberBean memberBean) {
        this.memberBean = memberBean;
    }

    /**
     * Besides storing the flag, this unlocks the guard row's click; until the first call, taps on
     * that row do nothing.
     */
    public void setHideTotalGuard(boolean hideTotalGuard) {
        this.hideTotalGuard = hideTotalGuard;
        this.guardListEnabled = true;
    }

    @Override
    public int getItemViewType(int position) {
        PersonalProfileContainerBean itemData = this.getItem(position);

        // A null item reports type 0; otherwise the bean's own type is returned and must be one of
        // the cases in onCreateViewHolder.
        if (itemData == null) return 0;

        return itemData.getType();
    }

    @Override
    public RecyclerHolder<PersonalProfileContainerBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each view type to a layout and holder: 2 guard rank, 3 fan group, 4 shop video, 5
        // tags, 6 ID and 8 levels.
        RecyclerHolder holder = null;
        switch (viewType) {
            case 2:
                // Guard (2) and fan group (3) inflate the same layout, so both holders look up the
                // same view ids and share the avatar helpers.
                holder = new GuardRankViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_user_info_guard_fans, parent, false));
                break;
            case 3:
                holder = new GroupFansViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_user_info_guard_fans, parent, false));
                break;
            case 4:
                holder = new ShopVideoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_user_info_shop_video, parent, false));
                break;
            case 5:
                holder = new TagViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_user_info_tag, parent, false));
                break;
            case 6:
                holder = new IdViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_user_info_id, parent, false));
                break;
            case 8:
                holder = new LevelViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_user_info_account_level, parent, false));
                break;

            default:
                // Any type without a case, including the 0 returned for a null item, throws here
                // instead of returning a null holder.
                throw new IllegalStateException("could not find this viewType " + viewType);
        }
        return holder;
    }

    /////////////////////////////////////////////////////////////////////////////////////

    private final class GuardRankViewHolder extends RecyclerHolder<PersonalProfileContainerBean> {

        public GuardRankViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(PersonalProfileContainerBean item) {
            // A null item leaves the recycled view as it was last bound.
            if (item == null) return;

            ImageView iconImage = itemView.findViewById(R.id.item_image_logo);
            TextView typeText = itemView.findViewById(R.id.item_text_type);
            TextView titleText = itemView.findViewById(R.id.item_text_title);
            SimpleDraweeView userImage1 = itemView.findViewById(R.id.item_image1);
            SimpleDraweeView userImage2 = itemView.findViewById(R.id.item_image2);
            SimpleDraweeView userImage3 = itemView.findViewById(R.id.item_image3);

            iconImage.setImageResource(R.drawable.icon_guard_logo_small);
            typeText.setText("守护排行榜");
            // The localized format string receives the guard count as its only argument.
            titleText.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2180), item.getGuardCount()));

            List<PersonalProfileBean.WatchmembersBean> bean = item.getWatchmembers();

            // All slots are cleared first, then only slots with a member are filled. With fewer
            // than three members, or an empty avatar path, the other slots stay empty.
            clearAvatarSlots(itemView);
            if (bean != null) {
                for (int i = 0; i < bean.size(); i++) {
                    PersonalProfileBean.WatchmembersBean data = bean.get(i);
                    if (i == 0) {
                        loadAvatar(userImage1, data.getAvatar());
                        ImageView vipImage = itemView.findViewById(R.id.item_image_vip1);
                        setVipIcon(data.getYtypevt(), vipImage);
                    } else if (i == 1) {
                        loadAvatar(userImage2, data.getAvatar());
                        ImageView vipImage = itemView.findViewById(R.id.item_image_vip2);
                        setVipIcon(data.getYtypevt(), vipImage);
                    } else if (i == 2) {
                        loadAvatar(userImage3, data.getAvatar());
                        ImageView vipImage = itemView.findViewById(R.id.item_image_vip3);
                        setVipIcon(data.getYtypevt(), vipImage);
                    }

                    // Caps the loop at index 2, so at most three members are shown even when the
                    // list is longer.
                    if (i == 2) break;//显示前3个
                }
            }

            // The listener is replaced on every bind. It reads guardListEnabled, memberBean and
            // hideTotalGuard at click time, so changes made after binding still apply.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a prior setHideTotalGuard call, the tap is swallowed and no activity
                    // starts.
                    if (!guardListEnabled) return;

                    Intent intent = new Intent(getContext(), AnchoWatchListActivity.class);
                    intent.putExtra("memberId", memberBean.getMemberid());
                    intent.putExtra("name", memberBean.getNickname());
                    intent.putExtra("hideTotalGuard", hideTotalGuard);
                    getContext().startActivity(intent);
                }
            });

        }
    }

    private final class GroupFansViewHolder extends RecyclerHolder<PersonalProfileContainerBean> {

        public GroupFansViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(PersonalProfileContainerBean item) {
            if (item == null) return;

            List<PersonalProfileBean.GroupFansListBean> bean = item.getGroup_fans_list();
            // A null member list returns before any view is touched, so the row keeps whatever a
            // previous bind left in it.
            if (bean == null) return;

            ImageView iconImage = itemView.findViewById(R.id.item_image_logo);
            TextView typeText = itemView.findViewById(R.id.item_text_type);
            TextView titleText = itemView.findViewById(R.id.item_text_title);
            TextView subtitleText = itemView.findViewById(R.id.item_text_subtitle);
            SimpleDraweeView userImage1 = itemView.findViewById(R.id.item_image1);
            SimpleDraweeView userImage2 = itemView.findViewById(R.id.item_image2);
            SimpleDraweeView userImage3 = itemView.findViewById(R.id.item_image3);

            iconImage.setImageResource(R.drawable.icon_fans_logo_small);
            // This row turns the subtitle on; the guard row never touches it and leaves it as the
            // layout defines it.
            subtitleText.setVisibility(View.VISIBLE);
            typeText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_549));
            // Group name and level are joined directly; for example, name "Stars" and level 3 give
            // "Stars Lv3".
            titleText.setText(item.getGroup_name() + " Lv" + item.getGroup_level());
            subtitleText.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2301), item.getGroup_fans_total()));

            // Same clearing as the guard row, so slots beyond the list's size, or slots with an
            // empty avatar path, show nothing.
            clearAvatarSlots(itemView);
            for (int i = 0; i < bean.size(); i++) {
                PersonalProfileBean.GroupFansListBean data = bean.get(i);
                if (i == 0) {
                    loadAvatar(userImage1, data.getAvatar());
                    ImageView vipImage = itemView.findViewById(R.id.item_image_vip1);
                    setVipIcon(data.getYtypevt(), vipImage);
                } else if (i == 1) {
                    loadAvatar(userImage2, data.getAvatar());
                    ImageView vipImage = itemView.findViewById(R.id.item_image_vip2);
                    setVipIcon(data.getYtypevt(), vipImage);
                } else if (i == 2) {
                    loadAvatar(userImage3, data.getAvatar());
                    ImageView vipImage = itemView.findViewById(R.id.item_image_vip3);
                    setVipIcon(data.getYtypevt(), vipImage);
                }

                // 最多3个
                if (i == 2) break;
            }

            // 跳转亲密团或我的应援团
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The viewer's own profile opens their own fan-group pager without extras;
                    // another member's profile opens that member's TrueLoveActivity.
                    if (isSelf) {
                        // 我的应援团
                        getContext().startActivity(new Intent(context, LoverFansPagerActivity.class));
                    } else {
                        // 他人的亲密团
                        Intent intent = new Intent(getContext(), TrueLoveActivity.class);
                        intent.putExtra("anchorId", memberBean.getMemberid());
                        intent.putExtra("anchorNick", memberBean.getNickname());
                        // With no group object, the "status" extra is simply not added, and the
                        // receiving activity sees no value.
                        if (memberBean.getGroup() != null) {
                            intent.putExtra("status", memberBean.getGroup().getInGroup());
                        }
                        getContext().startActivity(intent);
                    }
                }
            });

        }
    }

    private final class ShopVideoViewHolder extends RecyclerHolder<PersonalProfileContainerBean> {

        ShopVideoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(PersonalProfileContainerBean item) {
            if (item == null) return;

            List<VideoModel> bean = null;
            if (bean == null || bean.isEmpty()) return;

            TextView titleText = itemView.findViewById(R.id.item_text_type);
            RelativeLayout content1 = itemView.findViewById(R.id.item_layout_content1);
            RelativeLayout content2 = itemView.findViewById(R.id.item_layout_content2);
            RelativeLayout content3 = itemView.findViewById(R.id.item_layout_content3);
            RelativeLayout content4 = itemView.findViewById(R.id.item_layout_content4);
            ImageView enterImage = itemView.findViewById(R.id.item_image_enter);
            ImageView playImage1 = itemView.findViewById(R.id.item_image_play1);
            ImageView playImage2 = itemView.findViewById(R.id.item_image_play2);
            ImageView playImage3 = itemView.findViewById(R.id.item_image_play3);
            ImageView playImage4 = itemView.findViewById(R.id.item_image_play4);

            content1.setVisibility(View.INVISIBLE);
            content2.setVisibility(View.INVISIBLE);
            content3.setVisibility(View.INVISIBLE);
            content4.setVisibility(View.INVISIBLE);
            playImage1.setVisibility(View.VISIBLE);
            playImage2.setVisibility(View.VISIBLE);
            playImage3.setVisibility(View.VISIBLE);
            playImage4.setVisibility(View.VISIBLE);
            titleText.setText(isSelf ? ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2742) : ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2933));
            int size = bean.size() > 4 ? 4 : bean.size();
            for (int i = 0; i < size; i++) {
                VideoModel videoModel = bean.get(i);
                if (i == 0) {
                    SimpleDraweeView imageView1 = content1.findViewById(R.id.item_image1);
                    bindVideoItem(content1, imageView1, videoModel, null, i);
                } else if (i == 1) {
                    SimpleDraweeView imageView2 = content2.findViewById(R.id.item_image2);
                    bindVideoItem(content2, imageView2, videoModel, null, i);
                } else if (i == 2) {
                    SimpleDraweeView imageView3 = content3.findViewById(R.id.item_image3);
                    bindVideoItem(content3, imageView3, videoModel, null, i);
                } else if (i == 3) {
                    SimpleDraweeView imageView4 = content4.findViewById(R.id.item_image4);
                    bindVideoItem(content4, imageView4, videoModel, null, i);
                }
            }

            enterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
            });
        }
    }

    private final class TagViewHolder extends RecyclerHolder<PersonalProfileContainerBean> {
        /**
         * Looked up once in the constructor and reused on every bind, unlike the other holders,
         * which look up their views on each bind.
         */
        private FlexboxLayout tagLayout;

        TagViewHolder(View itemView) {
            super(itemView);
            this.tagLayout = itemView.findViewById(R.id.flexboxLayout);
        }

        /**
         * The API annotation follows from createTagView, which calls View.setBackground, a method
         * available from Jelly Bean on.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void bind(PersonalProfileContainerBean item) {
            if (item == null) return;

            TextView typeText = itemView.findViewById(R.id.item_text_type);
            typeText.setText(isSelf ? ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1081) : ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1082));

            // Holders are recycled, so old tags must be removed first; without this, each rebind
            // would append another copy of the tags.
            tagLayout.removeAllViews();

            List<PersonalProfileBean.Tag> bean = item.getTags();
            // A null tag list leaves the layout empty, showing only the heading.
            if (bean != null) {
                for (PersonalProfileBean.Tag tag : bean) {
                    tagLayout.addView(createTagView(tag));
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        private TextView createTagView(PersonalProfileBean.Tag item) {
            // Orange fallback colors, used whenever the tag's own color fails the format check
            // below.
            String textColor = "#FF8854";
            String strokeColor = "#F9743A";
            String backgroundColor = "#19FFEDBC";

            String colorStr = item.getColor();
            // A color is used only when it is non-empty, starts with "#" and has seven or nine
            // characters; otherwise the orange defaults above apply. Text and stroke take the
            // color as given.
            if (!TextUtils.isEmpty(colorStr) && colorStr.startsWith("#") && (colorStr.length() == 7 || colorStr.length() == 9)) {
                textColor = colorStr;
                strokeColor = colorStr;
                // The background puts alpha 0x19 (25 of 255, about 10%) in front of the RGB part.
                // For example, "#F9743A" becomes "#19F9743A", a faint fill of the same hue.
                backgroundColor = "#19" + colorStr.substring(colorStr.length() - 6);
            }

            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(item.getName());
            // TextView.setTextSize(float) interprets 12 in sp.
            view.setTextSize(12);
            view.setTextColor(Color.parseColor(textColor));

            int strokeColor$ = Color.parseColor(strokeColor);
            int background$ = Color.parseColor(backgroundColor);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(background$);
            // Corner radius 60 and stroke width 2 are raw pixels, unlike the padding and margins
            // below, which are converted from dp.
            drawable.setCornerRadius(60);
            drawable.setStroke(2, strokeColor$);

            view.setBackground(drawable);

            // Gives 4dp of vertical and 10dp of horizontal padding; the relative form places the
            // horizontal value at start and end, so it follows layout direction.
            int paddingV = DensityUtil.dp2px(getContext(), 4f);
            int paddingHorizontal = DensityUtil.dp2px(getContext(), 10f);
            ViewCompat.setPaddingRelative(view, paddingHorizontal, paddingV, paddingHorizontal, paddingV);

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            int rightMargin = DensityUtil.dp2px(getContext(), 8f);
            int bottomMargin = DensityUtil.dp2px(getContext(), 9f);
            // setMargins takes left, top, right, bottom, so each tag gets 9dp above it, 8dp to its
            // right and no bottom margin.
            layoutParams.setMargins(0, bottomMargin, rightMargin, 0);
            view.setLayoutParams(layoutParams);

            return view;
        }
    }

    private final class IdViewHolder extends RecyclerHolder<PersonalProfileContainerBean> {

        IdViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(PersonalProfileContainerBean item) {
            if (item == null) return;

            TextView idText = itemView.findViewById(R.id.item_text_id);
            TextView cuteIdText = itemView.findViewById(R.id.item_text_cute_id);
            TextView copyText = itemView.findViewById(R.id.item_text_copy);

            // Both ID views are hidden first, so a recycled row never shows the ID kind from its
            // previous bind.
            idText.setVisibility(View.GONE);
            cuteIdText.setVisibility(View.GONE);

            // Both conditions must hold: isenumber 1 with enumber 0 still falls back to the plain
            // member ID.
            boolean isCuteId = item.getIsenumber() == 1 && item.getEnumber() > 0;

            if (isCuteId) {
                // 萌萌哒ID
                cuteIdText.setVisibility(View.VISIBLE);
                // For example, enumber 8888 displays as "ID:8888".
                cuteIdText.setText(String.format("ID:%s", item.getEnumber()));
            } else {
                // 普通ID
                idText.setVisibility(View.VISIBLE);
                idText.setText(item.getMemberId());
            }

            copyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the displayed text, so a cute ID is copied with its "ID:" prefix.
                    // isCuteId is captured as an effectively final local from this bind.
                    cb.setText(isCuteId ? cuteIdText.getText() : idText.getText());
                    ToastUtil.show(getContext(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1390));
                }
            });
        }
    }

    private final class LevelViewHolder extends RecyclerHolder<PersonalProfileContainerBean> {

        LevelViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(PersonalProfileContainerBean item) {
            if (item == null) return;

            RelativeLayout userContainer = itemView.findViewById(R.id.item_layout_user_container);
            RelativeLayout anchorContainer = itemView.findViewById(R.id.item_layout_anchor_container);

            TextView userLevelText = itemView.findViewById(R.id.item_text_user_level);
            TextView anchorLevelText = itemView.findViewById(R.id.item_text_anchor_level);

            ImageView userLogoImage = itemView.findViewById(R.id.item_image_user_logo);
            ImageView anchorLogoImage = itemView.findViewById(R.id.item_image_anchor_logo);

            ImageView userArrowRight = itemView.findViewById(R.id.image_arrow_right_user);
            ImageView anchorArrowRight = itemView.findViewById(R.id.image_arrow_right_anchor);

            View divider = itemView.findViewById(R.id.item_view_line);

            // Arrows show only on the viewer's own page. Disabled containers do not perform
            // clicks, so the listeners set below act only when isSelf is true.
            userArrowRight.setVisibility(isSelf ? View.VISIBLE : View.GONE);
            anchorArrowRight.setVisibility(isSelf ? View.VISIBLE : View.GONE);
            userContainer.setEnabled(isSelf);
            anchorContainer.setEnabled(isSelf);

            // The icon is chosen by level range; for example, level 12 gives the 11–15 icon.
            setUserLevelIcon(userLogoImage, item.getUserLevel());

            userLevelText.setText(String.format("LV%s", item.getUserLevel()));

            PersonalProfileBean.AnchorLevelInfoBean anchorLevel = item.getAnchor_level_info();
            // Without anchor level info, the divider and the whole anchor block are hidden,
            // leaving only the user level.
            if (anchorLevel == null) {
                divider.setVisibility(View.GONE);
                anchorContainer.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                anchorContainer.setVisibility(View.VISIBLE);

                anchorLevelText.setText(String.format("LV%s", anchorLevel.getAnchor_level()));
                setAnchorLevelIcon(anchorLogoImage, anchorLevel.getAnchor_level());
            }

            // 点击 用户等级
            userContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    // Opens a web page whose URL is built from the framework prefix and a fixed
                    // path, with SecDataHelper's secdata appended as a query parameter.
                    intent.putExtra("url", FrameworkConfig.URL_PREFIX + "m.live.example/member/mpersonel/get_member_level?secdata=" + SecDataHelper.getSecData());
                    getContext().startActivity(intent);
                }
            });

            // 点击 主播等级
            anchorContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the anchor level info from the adapter's memberBean, not from the
                    // bound item, so the two sources can differ.
                    AnchorLevelInfoBean bean = memberBean.getAnchorLevelInfo();
                    // Missing info, or any levelOpen value other than 1, opens the activation page
                    // with the anchor task URL; only levelOpen == 1 opens the level page with the
                    // rank URL.
                    if (bean == null || bean.getLevelOpen() != 1) {
                        Intent intent = new Intent(getContext(), AnchorLevelOpenActivity.class);
                        intent.putExtra("load_url", AnchorTaskView.getAnchorTaskUrl());
                        getContext().startActivity(intent);
                    } else {
                        //已开通的主播等级页
                        Intent intent = new Intent(getContext(), AnchorLevelActivity.class);
                        intent.putExtra("load_url", WebViewPanel.getRankUrl());
                        getContext().startActivity(intent);
                    }
                }
            });

        }
    }

    /////////////////////////////////////////////////////////////////////////////////////

    /**
     * 设置用户等级图标
     *
     * @param image 显示等级的imageView
     * @param level 用户等级
     */
    private static void setUserLevelIcon(ImageView image, int level) {
        // Each branch covers an inclusive upper bound. Zero and negative levels also get the 1–6
        // icon, and for example 26 gives the 21–26 icon while 27 gives the 27–33 icon.
        if (level <= 6) {
            image.setImageResource(R.drawable.icon_user_lever_1_6);
        } else if (level > 6 && level <= 10) {
            image.setImageResource(R.drawable.icon_user_lever_7_10);
        } else if (level > 10 && level <= 15) {
            image.setImageResource(R.drawable.icon_user_lever_11_15);
        } else if (level > 15 && level <= 20) {
            image.setImageResource(R.drawable.icon_user_lever_16_20);
        } else if (level > 20 && level <= 26) {
            image.setImageResource(R.drawable.icon_user_lever_21_26);
        } else if (level > 26 && level <= 33) {
            image.setImageResource(R.drawable.icon_user_lever_27_33);
        } else if (level > 33 && level <= 40) {
            image.setImageResource(R.drawable.icon_user_lever_34_40);
        } else if (level > 40 && level <= 50) {
            image.setImageResource(R.drawable.icon_user_lever_41_50);
        } else if (level > 50) {
            // Every level above 50 uses this single icon.
            image.setImageResource(R.drawable.icon_user_lever_55_60);
        }
    }

    /**
     * 设置主播等级图标
     *
     * @param image 显示等级的imageView
     * @param level 主播等级
     */
    private static void setAnchorLevelIcon(ImageView image, int level) {
        // Levels 2 to 14 each have their own icon. Level 1 and below share the first icon, so 0
        // shows the level-1 icon.
        if (level <= 1) {
            image.setImageResource(R.drawable.icon_anchor_leve_1);
        } else if (level == 2) {
            image.setImageResource(R.drawable.icon_anchor_leve_2);
        } else if (level == 3) {
            image.setImageResource(R.drawable.icon_anchor_leve_3);
        } else if (level == 4) {
            image.setImageResource(R.drawable.icon_anchor_leve_4);
        } else if (level == 5) {
            image.setImageResource(R.drawable.icon_anchor_leve_5);
        } else if (level == 6) {
            image.setImageResource(R.drawable.icon_anchor_leve_6);
        } else if (level == 7) {
            image.setImageResource(R.drawable.icon_anchor_leve_7);
        } else if (level == 8) {
            image.setImageResource(R.drawable.icon_anchor_leve_8);
        } else if (level == 9) {
            image.setImageResource(R.drawable.icon_anchor_leve_9);
        } else if (level == 10) {
            image.setImageResource(R.drawable.icon_anchor_leve_10);
        } else if (level == 11) {
            image.setImageResource(R.drawable.icon_anchor_leve_11);
        } else if (level == 12) {
            image.setImageResource(R.drawable.icon_anchor_leve_12);
        } else if (level == 13) {
            image.setImageResource(R.drawable.icon_anchor_leve_13);
        } else if (level == 14) {
            image.setImageResource(R.drawable.icon_anchor_leve_14);
        } else {
            image.setImageResource(R.drawable.icon_anchor_leve_15);
        }
    }

    /**
     * 设置认证图标显示
     *
     * @param type      类型
     * @param vipImage: 展示认证数据的imageView
     */
    private static void setVipIcon(int type, ImageView vipImage) {
        // Types other than 0, 1 and 2 leave the badge untouched.
        switch (type) {
            case 0:
                vipImage.setVisibility(View.INVISIBLE);
                break;
            case 1:
                vipImage.setVisibility(View.VISIBLE);
                vipImage.setImageResource(R.drawable.icon_vip_orange_white);
                break;
            case 2:
                vipImage.setVisibility(View.VISIBLE);
                vipImage.setImageResource(R.drawable.icon_vip_red_white);
                break;
        }
    }

    /**
     * 绑定item视频预览
     */
    private void bindVideoItem(View container, SimpleDraweeView imageView, VideoModel videoModel, List<VideoModel> videoModelList,
                               final int position) {
        container.setVisibility(View.VISIBLE);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////

    public interface ClickListener {
        /**
         * Invoked by the shop-video row's enter image, and only when a listener has been set
         * through setClickListener.
         */
        void onClick();
    }

    /**
     * Clears the three avatar slots and hides their badges.
     */
    private static void clearAvatarSlots(View itemView) {
        ((SimpleDraweeView) itemView.findViewById(R.id.item_image1)).setController(null);
        ((SimpleDraweeView) itemView.findViewById(R.id.item_image2)).setController(null);
        ((SimpleDraweeView) itemView.findViewById(R.id.item_image3)).setController(null);
        // The badges use INVISIBLE, not GONE, so they keep their space and the avatars do not
        // shift when a badge is missing.
        itemView.findViewById(R.id.item_image_vip1).setVisibility(View.INVISIBLE);
        itemView.findViewById(R.id.item_image_vip2).setVisibility(View.INVISIBLE);
        itemView.findViewById(R.id.item_image_vip3).setVisibility(View.INVISIBLE);
    }

    private static void loadAvatar(SimpleDraweeView view, String path) {
        // An empty or null path returns early, leaving the slot as clearAvatarSlots left it, with
        // no controller.
        if (TextUtils.isEmpty(path)) return;

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path)).build();
        // Passing the old controller lets Fresco reuse it for the new request instead of
        // allocating a fresh one on each bind.
        DraweeController controller_ = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request).build();
        view.setController(controller_);
    }

}
