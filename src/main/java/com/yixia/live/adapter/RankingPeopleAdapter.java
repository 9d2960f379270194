/*
 * Binds a ranked list of users, where a row's position is its rank. The top three rows show a
 * trophy badge instead of a number, a strip of up to three cover images each a third of the usable
 * screen width, and per-cover markers from bindPhotos and setLiveIcon. Lower rows show the rank
 * number and hide the strip. Every row shows nickname, level, fan and gold coin counts, avatar and
 * a follow button; a tap on that button runs followUser, which marks the bean followed at once and
 * then takes its state from the server reply. Cover taps open LiveDetailedActivity for type-1
 * beans and go through LiveNavigator otherwise.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.LiveDetailedActivity;
import com.yixia.live.api.member.FollowFriendsRequest;
import com.yixia.live.bean.FollowBean;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.StringUtils;
import com.yixia.live.utils.ViewHelper;

import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.LevelBadgeHelper;

public class RankingPeopleAdapter extends FollowBeanAdapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Width in pixels from which the top rows' cover size is computed.
     */
    private int screenWidth;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((RankingPeopleHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return createHolder(viewGroup);
    }

    public RankingPeopleAdapter(Context context, int screenWidth) {
        this.context = context;
        this.screenWidth = screenWidth;
    }

    public RankingPeopleHolder createHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_ranking_people, null);
        return new RankingPeopleHolder(view);
    }

    /**
     * Every listener is set again on each bind and captures this bind's bean and position, so a
     * tap acts on the item the row showed when it was last bound.
     */
    public void bindHolder(RankingPeopleHolder mattersAboutHim, final int position) {
        final FollowBean followBean = getFollowBean(position);
        CelebrityViewUtil.hideBadge(mattersAboutHim.vipIcon, followBean.getYtypevt());
        // One slot per cover URL; slots the branches below do not fill stay null.
        String[] imageUrls = new String[3];

        if (position < 3) {
            // The number is blanked because the badge image stands for ranks 1 to 3.
            mattersAboutHim.serialNumberText.setText("  ");
            mattersAboutHim.rankBadgeView.setVisibility(View.VISIBLE);

            if (position == 0) {
                mattersAboutHim.rankBadgeView.setImageResource(R.drawable.first_img);
            }
            if (position == 1) {
                mattersAboutHim.rankBadgeView.setImageResource(R.drawable.second_img);
            }
            if (position == 2) {
                mattersAboutHim.rankBadgeView.setImageResource(R.drawable.thid_img);
            }

            // A null picture list counts as zero covers.
            int size = getFollowBean(position).getPictures() == null ? 0 : getFollowBean(position).getPictures().size();

            // Any size other than 1, 2 or 3, including four or more, falls to the last branch and
            // clears all three images.
            if (size == 3) {
                mattersAboutHim.photoImage1.setImageURI(Uri.parse(((LiveBean) getFollowBean(position).getPictures().get(0)).getCovers().getS()));
                mattersAboutHim.photoImage2.setImageURI(Uri.parse(((LiveBean) getFollowBean(position).getPictures().get(1)).getCovers().getS()));
                mattersAboutHim.photoImage3.setImageURI(Uri.parse(((LiveBean) getFollowBean(position).getPictures().get(2)).getCovers().getS()));

                imageUrls[0] = ((LiveBean) getFollowBean(position).getPictures().get(0)).getCovers().getS();
                imageUrls[1] = ((LiveBean) getFollowBean(position).getPictures().get(1)).getCovers().getS();
                imageUrls[2] = ((LiveBean) getFollowBean(position).getPictures().get(2)).getCovers().getS();
            } else if (size == 2) {
                mattersAboutHim.photoImage1.setImageURI(Uri.parse(((LiveBean) getFollowBean(position).getPictures().get(0)).getCovers().getS()));
                mattersAboutHim.photoImage2.setImageURI(Uri.parse(((LiveBean) getFollowBean(position).getPictures().get(1)).getCovers().getS()));
                // Unused slots are cleared so a recycled row does not keep another user's covers.
                mattersAboutHim.photoImage3.setImageDrawable(null);

                imageUrls[0] = ((LiveBean) getFollowBean(position).getPictures().get(0)).getCovers().getS();
                imageUrls[1] = ((LiveBean) getFollowBean(position).getPictures().get(1)).getCovers().getS();
            } else if (size == 1) {
                mattersAboutHim.photoImage1.setImageURI(Uri.parse(((LiveBean) getFollowBean(position).getPictures().get(0)).getCovers().getS()));
                mattersAboutHim.photoImage2.setImageBitmap(null);
                mattersAboutHim.photoImage3.setImageBitmap(null);

                imageUrls[0] = ((LiveBean) getFollowBean(position).getPictures().get(0)).getCovers().getS();
            } else {
                mattersAboutHim.photoImage1.setImageBitmap(null);
                mattersAboutHim.photoImage2.setImageBitmap(null);
                mattersAboutHim.photoImage3.setImageBitmap(null);
            }

            // Hide the photo row when none of the cover URLs is set
            if (!StringUtils.isNotEmpty(imageUrls[0]) && !StringUtils.isNotEmpty(imageUrls[1]) && !StringUtils.isNotEmpty(imageUrls[2])) {
                mattersAboutHim.photoLayout.setVisibility(View.GONE);
                mattersAboutHim.divider.setVisibility(View.VISIBLE);
            } else {
                mattersAboutHim.photoLayout.setVisibility(View.VISIBLE);
                // One LayoutParams object is shared by all three images.
                RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Square cells share the screen width less 55dp: with a 1080 px screen and 55dp at
                // 165 px, each side is (1080 - 165) / 3 = 305 px.
                imageLayoutParams.width = (screenWidth - DensityUtil.dip2px(context, 55.0F)) / 3;
                imageLayoutParams.height = (screenWidth - DensityUtil.dip2px(context, 55.0F)) / 3;
                mattersAboutHim.photoImage1.setLayoutParams(imageLayoutParams);
                mattersAboutHim.photoImage2.setLayoutParams(imageLayoutParams);
                mattersAboutHim.photoImage3.setLayoutParams(imageLayoutParams);
                mattersAboutHim.divider.setVisibility(View.GONE);
            }

            // bindPhotos receives the list itself, which may be null.
            bindPhotos(getFollowBean(position).getPictures(), mattersAboutHim.liveIcon1, mattersAboutHim.liveIcon2, mattersAboutHim.liveIcon3);
        } else {
            // position + 1 is added as integers before the space is appended, so position 3 shows
            // "4 ".
            mattersAboutHim.serialNumberText.setText(position + 1 + " ");
            // Clears any badge a recycled top-three row may still hold.
            mattersAboutHim.rankBadgeView.setImageResource(0);
            mattersAboutHim.rankBadgeView.setVisibility(View.GONE);
            // Rows below the top three never show covers, so the strip is hidden and the divider
            // shown.
            mattersAboutHim.photoLayout.setVisibility(View.GONE);
            mattersAboutHim.divider.setVisibility(View.VISIBLE);
        }

        mattersAboutHim.serialNumberText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        // Positions below 99 (ranks 1 to 99) use 17sp text; rank 100 and beyond, with three
        // digits, use 14sp.
        mattersAboutHim.serialNumberText.setTextSize(position < 99 ? 17 : 14);
        mattersAboutHim.nameText.setText(followBean.getNickname());
        LevelBadgeHelper.bindLevel(followBean.getLevel(), mattersAboutHim.levelText, context);
        mattersAboutHim.signatureText.setText(String.format("%s粉丝", NumberFormatUtil.format(followBean.getFanstotal())));
        mattersAboutHim.praisesText.setText(String.format("%s金币", NumberFormatUtil.format(followBean.getGoldcoins())));

        // The avatar URL is kept as the view's tag, so a rebind with the same URL skips reloading;
        // a null avatar always clears the image and the tag.
        if (followBean.getAvatar() == null || !followBean.getAvatar().equals(mattersAboutHim.headerImage.getTag())) {
            mattersAboutHim.headerImage.setImageURI(followBean.getAvatar() == null ? null : Uri.parse(followBean.getAvatar()));
            mattersAboutHim.headerImage.setTag(followBean.getAvatar());
        }

        ViewHelper.setVisibleByState(mattersAboutHim.followButton, followBean.getIsfocus());
        mattersAboutHim.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only states 0 and 3 start a follow; any other state, including the 1 that
                // followUser sets, ignores the tap.
                switch (followBean.getIsfocus()) {
                    case 0:
                    case 3:
                        followUser(position, v, followBean.getMemberid());
                        break;
                }
            }
        });

        mattersAboutHim.photoImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check stops a tap on an empty slot from reading past the list; type 1
                // opens the detail screen with "r" set to true, and any other type goes through
                // LiveNavigator.
                if (followBean.getPictures().size() >= 1) {
                    LiveBean liveBean = (LiveBean) followBean.getPictures().get(0);
                    if (liveBean.getType() == 1) {
                        Intent intent = new Intent(context, LiveDetailedActivity.class);
                        intent.putExtra("bean", liveBean);
                        intent.putExtra("position", position);
                        intent.putExtra("r", true);
                        context.startActivity(intent);
                    } else {
                        LiveNavigator.openLive(context, liveBean);
                    }
                }
            }
        });

        mattersAboutHim.photoImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first cover, for the second element; needs at least two covers.
                if (followBean.getPictures().size() >= 2) {
                    LiveBean liveBean = (LiveBean) followBean.getPictures().get(1);
                    if (liveBean.getType() == 1) {
                        Intent intent = new Intent(context, LiveDetailedActivity.class);
                        intent.putExtra("bean", liveBean);
                        intent.putExtra("position", position);
                        intent.putExtra("r", true);
                        context.startActivity(intent);
                    } else {
                        LiveNavigator.openLive(context, liveBean);
                    }
                }
            }
        });

        mattersAboutHim.photoImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first cover, for the third element; needs at least three covers.
                if (followBean.getPictures().size() >= 3) {
                    LiveBean liveBean = (LiveBean) followBean.getPictures().get(2);
                    if (liveBean.getType() == 1) {
                        Intent intent = new Intent(context, LiveDetailedActivity.class);
                        intent.putExtra("bean", liveBean);
                        intent.putExtra("position", position);
                        intent.putExtra("r", true);
                        context.startActivity(intent);
                    } else {
                        LiveNavigator.openLive(context, liveBean);
                    }
                }
            }
        });
    }

    private void followUser(final int position, View v, long memberid) {
        // The tapped view is passed to ViewHelper.hideWithAnimation before the request starts.
        ViewHelper.hideWithAnimation(v);

        final FollowBean followBean = getFollowBean(position);
        // The bean at this position is marked as state 1 before the reply arrives; when it is the
        // bean the row's listener holds, further taps fall outside the 0 and 3 cases and send no
        // second request.
        followBean.setIsfocus(1);

        // onFinish hands the reply to handleResult, and followFriends starts the request with the
        // member id.
        new FollowFriendsRequest() {
            @Override
            public void onFinish(boolean success, String message, Map<Long, Integer> ext) {
                handleResult(success, message, (Map<Long, Integer>) ext);
            }

            public void handleResult(boolean success, String message, Map<Long, Integer> memberidToFollowMap) {
                if (success) {
                    // The result map is keyed by member id. The bean is the one taken when the
                    // click happened.
                    followBean.setIsfocus(memberidToFollowMap.get(followBean.getMemberid()));
                } else {
                    // On failure the server's message is shown as a toast, and the bean keeps
                    // state 1.
                    ToastUtil.show(context, message);
                }
            }
        }.followFriends(memberid);
    }

    /**
     * Shows one marker per cover for lists of one to three covers; a null or empty list hides all
     * three, and a list of four or more leaves the markers as they were.
     */
    private void bindPhotos(List<LiveBean> pictures, ImageView liveIcon1, ImageView liveIcon2, ImageView liveIcon3) {
        // 3个默认隐藏
        if (pictures == null) {
            liveIcon1.setVisibility(View.GONE);
            liveIcon2.setVisibility(View.GONE);
            liveIcon3.setVisibility(View.GONE);
            return;
        }

        int size = pictures.size();
        if (size == 0) {
            liveIcon1.setVisibility(View.GONE);
            liveIcon2.setVisibility(View.GONE);
            liveIcon3.setVisibility(View.GONE);
        } else if (size == 1) {
            liveIcon1.setVisibility(View.VISIBLE);
            liveIcon2.setVisibility(View.GONE);
            liveIcon3.setVisibility(View.GONE);
            setLiveIcon(pictures.get(0), liveIcon1);
        } else if (size == 2) {
            liveIcon1.setVisibility(View.VISIBLE);
            liveIcon2.setVisibility(View.VISIBLE);
            liveIcon3.setVisibility(View.GONE);
            setLiveIcon(pictures.get(0), liveIcon1);
            setLiveIcon(pictures.get(1), liveIcon2);
        } else if (size == 3) {
            liveIcon1.setVisibility(View.VISIBLE);
            liveIcon2.setVisibility(View.VISIBLE);
            liveIcon3.setVisibility(View.VISIBLE);
            setLiveIcon(pictures.get(0), liveIcon1);
            setLiveIcon(pictures.get(1), liveIcon2);
            setLiveIcon(pictures.get(2), liveIcon3);
        }
    }

    private void setLiveIcon(LiveBean liveBean, ImageView liveIcon) {
        // Only type-0 beans get a marker: status 10 shows the live icon and 11 the video tag; any
        // other status, like any other type, clears the image with resource 0.
        if (liveBean.getType() == 0) {
            if (liveBean.getStatus() == 10) {
                liveIcon.setImageResource(R.drawable.live_icon);
            } else if (liveBean.getStatus() == 11) {
                liveIcon.setImageResource(R.drawable.icon_tag_video);
            } else {
                liveIcon.setImageResource(0);
            }
        } else {
            liveIcon.setImageResource(0);
        }
    }

    /**
     * Holds the row's views, looked up once when the holder is created so binds do not search the
     * layout again.
     */
    class RankingPeopleHolder extends RecyclerView.ViewHolder {
        ImageView rankBadgeView;
        TextView serialNumberText;
        SimpleDraweeView headerImage;
        TextView nameText;
        TextView levelText;
        TextView signatureText;
        TextView praisesText;
        ImageButton followButton;
        LinearLayout photoLayout;
        SimpleDraweeView photoImage1;
        SimpleDraweeView photoImage2;
        SimpleDraweeView photoImage3;
        View divider;
        ImageView vipIcon;
        ImageView liveIcon1;
        ImageView liveIcon2;
        ImageView liveIcon3;


        public RankingPeopleHolder(View itemView) {
            super(itemView);
            rankBadgeView = (ImageView) itemView.findViewById(R.id.serial_cup_number_tv);
            serialNumberText = (TextView) itemView.findViewById(R.id.serial_number_tv);
            headerImage = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            levelText = (TextView) itemView.findViewById(R.id.level_tv);
            signatureText = (TextView) itemView.findViewById(R.id.signature_tv);
            praisesText = (TextView) itemView.findViewById(R.id.praises_tv);
            followButton = (ImageButton) itemView.findViewById(R.id.follow_btn);
            photoLayout = (LinearLayout) itemView.findViewById(R.id.photo_lay);
            photoImage1 = (SimpleDraweeView) itemView.findViewById(R.id.photo_imv1);
            photoImage2 = (SimpleDraweeView) itemView.findViewById(R.id.photo_imv2);
            photoImage3 = (SimpleDraweeView) itemView.findViewById(R.id.photo_imv3);
            divider = itemView.findViewById(R.id.item_divider);
            vipIcon = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            liveIcon1 = (ImageView) itemView.findViewById(R.id.live_iv1);
            liveIcon2 = (ImageView) itemView.findViewById(R.id.live_iv2);
            liveIcon3 = (ImageView) itemView.findViewById(R.id.live_iv3);

            // The avatar's drawee hierarchy is built once per holder, not on each bind.
            headerImage.setHierarchy(new HierarchyBuilder().build(itemView.getResources()));
            itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row taps go to the base adapter's onItemClick along with this holder.
                    onItemClick(RankingPeopleHolder.this, view);
                }


            });
        }
    }
}
