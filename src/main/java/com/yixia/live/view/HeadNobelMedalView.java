/*
 * Image view for a noble medal. It starts hidden and shows a drawable chosen by two levels in
 * setNobelMedal.
 */
package com.yixia.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class HeadNobelMedalView extends ImageView {
    public HeadNobelMedalView(Context context) {
        super(context);
        hide(context);
    }

    public HeadNobelMedalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        hide(context);
    }

    public HeadNobelMedalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hide(context);
    }

    /**
     * Every constructor calls this, so the medal stays gone until setNobelMedal accepts a pair of
     * levels.
     */
    private void hide(Context context){
        setVisibility(GONE);
    }

    /**
     * Returns true and shows the medal only for scid 1 to 7 and starid 0 to 3; any other pair
     * hides it and returns false. For scid 3 and starid 2, the drawable name is
     * noble_medal_level_3_starlevel_2, which is looked up by name at runtime in the app's package.
     */
    public boolean setNobelMedal(int scid, int starid) {
        boolean result = false;
        if(scid <=0 || scid > 7){
            setVisibility(GONE);
        }else if(starid < 0 || starid > 3){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);

            ApplicationInfo appInfo =this.getContext().getApplicationInfo();//取得apk包资源信息实体类
            String imageName= "noble_medal_level_"+scid+"_starlevel_"+starid;
            int img_resId =
            this.getResources().getIdentifier(imageName,"drawable",appInfo.packageName);
            setImageResource(img_resId);
            result = true;
        }
        return result;
    }
}
