/*
 * Shows the avatars of the top three fan-group contributors inside wealthyView. Each child of
 * wealthyView is a RelativeLayout with the avatar at index 0 and a badge at index 1. setBean fills
 * the slots in list order and stops when the list runs out. The view also has a true-love styling
 * and a toggle for its divider line.
 */
package com.yixia.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;

import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WatchMember;

/**
 * 粉丝团贡献值排名View
 */
public class FansGroupItemView extends RelativeLayout {
	private LinearLayout wealthyView;
	private ImageView tagLogo;

	public FansGroupItemView(Context context) {
		super(context);
		init(context);
	}

	public FansGroupItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_fansgroup_item,
				this);
		wealthyView = (LinearLayout) findViewById(R.id.wealthy_view);
		tagLogo = (ImageView) findViewById(R.id.tag1_logo);
	}

	/**
	 * A null group, a null list or an empty list returns before wealthyView is made visible. A
	 * two-member list fills slots 0 and 1 and leaves slot 2 untouched.
	 */
	public void setBean(MemberBean bean) {
		if (bean.getGroup() == null || bean.getGroup().getFansList() == null
				|| bean.getGroup().getFansList().size() == 0) {
			return;
		}
		wealthyView.setVisibility(View.VISIBLE);
		List<WatchMember> list = bean.getGroup().getFansList();
		SimpleDraweeView avatar_1 = (SimpleDraweeView) ((RelativeLayout) wealthyView
				.getChildAt(0)).getChildAt(0);
		ImageView badgeImageView_1 = (ImageView) ((RelativeLayout) wealthyView
				.getChildAt(0)).getChildAt(1);
		avatar_1.setImageURI(list.get(0).getAvatar());
        hideBadge(list.get(0).getYtypevt(), badgeImageView_1);
		if (list.size() < 2) {
			return;
		}

		SimpleDraweeView avatar_2 = (SimpleDraweeView) ((RelativeLayout) wealthyView
				.getChildAt(1)).getChildAt(0);
        ImageView badgeImageView_2 = (ImageView) ((RelativeLayout) wealthyView
                .getChildAt(1)).getChildAt(1);
		avatar_2.setImageURI(list.get(1).getAvatar());
        hideBadge(list.get(1).getYtypevt(), badgeImageView_2);
		if (list.size() < 3) {
			return;
		}

		SimpleDraweeView avatar_3 = (SimpleDraweeView) ((RelativeLayout) wealthyView
				.getChildAt(2)).getChildAt(0);
        ImageView badgeImageView_3 = (ImageView) ((RelativeLayout) wealthyView
                .getChildAt(2)).getChildAt(1);
		avatar_3.setImageURI(list.get(2).getAvatar());
        hideBadge(list.get(2).getYtypevt(), badgeImageView_3);
	}

    /**
     * Sets the badge to INVISIBLE whatever ytypevt is, so it keeps its layout space.
     */
    private void hideBadge(int ytypevt, ImageView view) {
        view.setVisibility(INVISIBLE);
    }

	/**
	 * Switches the tag logo to the true-love icon and shows the divider line.
	 */
	public void showTrueLove() {
		tagLogo.setImageResource(R.drawable.icon_truelove_person_standings);
		findViewById(R.id.view_line).setVisibility(View.VISIBLE);
	}

	public void setLineVisiable(int visiable) {
		findViewById(R.id.view_line).setVisibility(visiable);
	}
}
