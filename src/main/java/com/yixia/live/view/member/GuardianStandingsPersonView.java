/*
 * Shows up to three member avatars in fixed slots of an inflated row, with a divider that callers
 * can hide or show. Each constructor inflates the layout into this view and caches the row and the
 * divider. bindMembers then writes avatars into the row's slots in list order.
 */
package com.yixia.live.view.member;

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

import tv.garvoza.base.bean.WatchMember;

public class GuardianStandingsPersonView extends RelativeLayout {

    private LinearLayout wealthyView;
    private View dividerView;

    public GuardianStandingsPersonView(Context context) {
        super(context);
        initView(context);
    }

    public GuardianStandingsPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuardianStandingsPersonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this view as root attaches the layout's children to it, so the findViewById
     * calls that follow can find wealthy_view and divider_view.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_guardian_person_standings, this);
        wealthyView = findViewById(R.id.wealthy_view);
        dividerView = findViewById(R.id.divider_view);
    }

    /**
     * Each wealthy_view slot must be a RelativeLayout with the avatar as child 0 and the badge as
     * child 1, or the casts throw. A null or empty list changes nothing. With two members only
     * slots 0 and 1 are written, and members past the third are ignored.
     */
    public void bindMembers(List<WatchMember> memberList){
        if(memberList == null || memberList.size() < 1) return;
        SimpleDraweeView topImg = (SimpleDraweeView) ((RelativeLayout) wealthyView.getChildAt(0)).getChildAt(0);
        ImageView topBadge = (ImageView) ((RelativeLayout) wealthyView.getChildAt(0)).getChildAt(1);
        topImg.setImageURI(memberList.get(0).getAvatar());
        hideBadge(memberList.get(0).getYtypevt(), topBadge);
        if(memberList.size() >= 2){
            SimpleDraweeView secondImg = (SimpleDraweeView) ((RelativeLayout) wealthyView.getChildAt(1)).getChildAt(0);
            ImageView secondBadge = (ImageView) ((RelativeLayout) wealthyView.getChildAt(1)).getChildAt(1);
            secondImg.setImageURI(memberList.get(1).getAvatar());
            hideBadge(memberList.get(1).getYtypevt(), secondBadge);
        }else {
            return;
        }
        if(memberList.size() >= 3){
            SimpleDraweeView thirdImg = (SimpleDraweeView) ((RelativeLayout) wealthyView.getChildAt(2)).getChildAt(0);
            ImageView thirdBadge = (ImageView) ((RelativeLayout) wealthyView.getChildAt(2)).getChildAt(1);
            thirdImg.setImageURI(memberList.get(2).getAvatar());
            hideBadge(memberList.get(2).getYtypevt(), thirdBadge);
        }else {
            return;
        }
    }

    public void hideDivider(){
        dividerView.setVisibility(GONE);
    }

    public void showDivider(){
        dividerView.setVisibility(VISIBLE);
    }

    /**
     * Sets the badge invisible, whatever yType is.
     */
    private static void hideBadge(int yType, ImageView badgeView){
        badgeView.setVisibility(INVISIBLE);
    }
}
