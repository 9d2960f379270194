/*
 * Shows a small drop-down popup with three actions on a user: block, moderator control and follow.
 * The labels and click actions are chosen from the passed GameState, and each click calls the
 * shared GameUserActionManager and then dismisses the popup.
 */
package tv.garvoza.publish.game.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import tv.garvoza.publish.R;
import tv.garvoza.publish.game.manager.GameUserActionManager;
import tv.garvoza.publish.game.model.GameState;

public class UserActionPopup extends PopupWindow {
    private View contentView;

    public UserActionPopup(Context context,final GameState state) {
        // Inflated without a parent, so the root's layout size is ignored and the size is set
        // explicitly below in dp.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_block_view,null);
        this.setContentView(contentView);
        this.setWidth(dpToPx(context,67));
        this.setHeight(dpToPx(context,112));
        this.setFocusable(true);
        // With focus, outside touches and a background set, a tap outside the popup closes it.
        this.setOutsideTouchable(true);
        // Lets the popup extend past the screen edges instead of being shifted inside them.
        this.setClippingEnabled(false);
        update();

        // A fully transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        final TextView tv_block = (TextView) contentView.findViewById(R.id.tv_block);
        TextView tv_control = (TextView) contentView.findViewById(R.id.tv_control);
        TextView tv_follow = (TextView) contentView.findViewById(R.id.tv_follow);

        if(state.isEnabled()){
            tv_block.setText("取消拉黑");
        }else {
            tv_block.setText("拉黑");
        }

        if(state.isActive()){
            tv_control.setText("取消场控");
        }else {
            tv_control.setText("设置场控");
        }

        // Quality 1 or 2 gets the unfollow label and 0 or 3 the follow label; any other value
        // keeps the layout's own text, and its click only dismisses the popup.
        if(state.getQuality() == 1 || state.getQuality() == 2){
            tv_follow.setText("取消关注");
        }else if(state.getQuality() == 0 || state.getQuality() == 3){
            tv_follow.setText("关注");
        }

        // Each handler re-reads the same state fields that chose its label, so the action matches
        // the text shown, and then dismisses the popup whatever the action.
        tv_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(state.isEnabled()){
                     GameUserActionManager.getInstance().unblock(state.getStartTime(),state.getEndTime(),state.getTitle());
                 }else{
                     GameUserActionManager.getInstance().block(state.getStartTime(),state.getEndTime(),state.getTitle());

                 }
                dismiss();
            }
        });

        tv_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(state.isActive()){
                    GameUserActionManager.getInstance().cancelControl(state.getStartTime(),state.getTitle());
                }else{
                    GameUserActionManager.getInstance().setControl(state.getStartTime(),state.getTitle());
                }
              dismiss();
            }
        });

        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(state.getQuality() == 0 || state.getQuality() == 3){
                    GameUserActionManager.getInstance().follow(state.getStartTime());

                }else if(state.getQuality() == 1 || state.getQuality() == 2){
                    GameUserActionManager.getInstance().unfollow(state.getStartTime());

                }
               dismiss();
            }
        });
    }

    public void toggle(View anchor) {
        if (!isShowing()) {
            if (anchor != null) {
                // The x offset is half the anchor's declared layout width, e.g. 100 px gives 50,
                // while WRAP_CONTENT (-2) gives -1 and MATCH_PARENT (-1) gives 0. A null anchor
                // shows nothing.
                showAsDropDown(anchor,anchor.getLayoutParams().width/2,0);
            }
        } else {
            this.dismiss();
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, e.g. 67 dp at density 1.5 is 100.5 + 0.5, which truncates
        // to 101.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
