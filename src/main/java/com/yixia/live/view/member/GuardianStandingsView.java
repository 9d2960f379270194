/*
 * Renders the first three members of a list as avatars, each with a badge image chosen by its
 * Ytypevt value, and empties slots that have no member. The constructors inflate the layout and
 * cache the slot row and the divider. bindMembers fills the slots in list order, clearSlot empties
 * unused ones and updateBadge picks each badge.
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

public class GuardianStandingsView extends RelativeLayout {

    private LinearLayout wealthyView;
    private View dividerView;

    public GuardianStandingsView(Context context) {
        super(context);
        initView(context);
    }

    public GuardianStandingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuardianStandingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_guardian_standings, this);
        wealthyView = findViewById(R.id.wealthy_view);
        dividerView = findViewById(R.id.divider_view);
    }

    /**
     * Child 0 of each wealthy_view slot must be a RelativeLayout holding a SimpleDraweeView and
     * then an ImageView. A null or empty list returns before the row is made visible, so the row
     * keeps its earlier visibility and images.
     */
    public void bindMembers(List<WatchMember> memberList){
        if(memberList == null || memberList.size() < 1) return;
        wealthyView.setVisibility(VISIBLE);
        SimpleDraweeView topImg = (SimpleDraweeView) ((RelativeLayout) wealthyView.getChildAt(0)).getChildAt(0);
        ImageView topBadge = (ImageView) ((RelativeLayout) wealthyView.getChildAt(0)).getChildAt(1);
        topImg.setImageURI(memberList.get(0).getAvatar());
        updateBadge(memberList.get(0).getYtypevt(), topBadge);
        // For one or two members, the remaining slots are cleared. Entries after the third are
        // ignored.
        if(memberList.size() >= 2){
            SimpleDraweeView secondImg = (SimpleDraweeView) ((RelativeLayout) wealthyView.getChildAt(1)).getChildAt(0);
            ImageView secondBadge = (ImageView) ((RelativeLayout) wealthyView.getChildAt(1)).getChildAt(1);
            secondImg.setImageURI(memberList.get(1).getAvatar());
            updateBadge(memberList.get(1).getYtypevt(), secondBadge);
        }else {
            clearSlot(1);
            clearSlot(2);
            return;
        }
        if(memberList.size() >= 3){
            SimpleDraweeView thirdImg = (SimpleDraweeView) ((RelativeLayout) wealthyView.getChildAt(2)).getChildAt(0);
            ImageView thirdBadge = (ImageView) ((RelativeLayout) wealthyView.getChildAt(2)).getChildAt(1);
            thirdImg.setImageURI(memberList.get(2).getAvatar());
            updateBadge(memberList.get(2).getYtypevt(), thirdBadge);
        }else {
            clearSlot(2);
            return;
        }
    }

    /**
     * A null URI removes the slot's avatar. INVISIBLE hides the badge but keeps its space, so the
     * row's layout does not shift.
     */
    private void clearSlot(int index){
        RelativeLayout slot = (RelativeLayout) wealthyView.getChildAt(index);
        ((SimpleDraweeView) slot.getChildAt(0)).setImageURI((String) null);
        slot.getChildAt(1).setVisibility(INVISIBLE);
    }

    /**
     * The cast needs the divider's parent to be a RelativeLayout, because LayoutParams here
     * resolves to RelativeLayout.LayoutParams.
     */
    public void resetDividerMargin(){
        LayoutParams params = (LayoutParams) dividerView.getLayoutParams();
        params.bottomMargin = 0;
        dividerView.setLayoutParams(params);
    }

    /**
     * Hiding the badge first means any value other than 1 or 2 leaves it invisible. For example, 3
     * matches no case and stays hidden, 1 shows the orange icon and 2 shows the red one.
     */
    private static void updateBadge(int yType, ImageView badgeView){
        badgeView.setVisibility(INVISIBLE);
        switch (yType){
            case 0:
                badgeView.setVisibility(INVISIBLE);
                break;
            case 1:
                badgeView.setVisibility(VISIBLE);
                badgeView.setImageResource(R.drawable.icon_vip_orange_white);
                break;
            case 2:
                badgeView.setVisibility(VISIBLE);
                badgeView.setImageResource(R.drawable.icon_vip_red_white);
                break;
        }
    }
}
