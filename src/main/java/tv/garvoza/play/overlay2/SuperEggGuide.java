/*
 * Controls a one-time guide view that offers a specific gift. The constructor scans the gift cache
 * for the first gift marked as the guide gift and keeps its id and price. shouldShow() requires
 * the version check to pass, the guide not yet to be recorded as shown, and a gift to have been
 * found. show() makes the view visible and records that in shared preferences. bindButton wires
 * the buy button to hide the view and report the gift id.
 */
package tv.garvoza.play.overlay2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.db.GiftDao;

import java.util.Locale;

import tv.garvoza.play.R;

public class SuperEggGuide {

    public interface GuideClickListener {
        void onGuideClick(int giftId);

        void onGiftClick(int giftId);
    }

    private long goldCoin;
    private int giftId;
    @NonNull
    private Context context;
    @NonNull
    private View view;
    @Nullable
    private GuideClickListener listener;

    public void setListener(@Nullable GuideClickListener listener) {
        this.listener = listener;
    }

    public SuperEggGuide(@NonNull Context context, @NonNull View view) {
        this.context = context;
        this.view = view;
        loadSuperEggGift();
    }

    public void bindButton() {
        Button btn = view.findViewById(R.id.btn_buy);
        // With goldCoin 500, the button shows the prompt, a line break, then " 500金币".
        btn.setText(String.format(Locale.CHINA, "试试手气 >\n %d金币", goldCoin));

        // A tap on the guide outside the button dismisses it without notifying the listener.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
                if (listener != null) {
                    listener.onGuideClick(giftId);
                }
            }
        });
    }

    public void show() {
        // The shown flag is written only when the view changes to visible, so repeated show()
        // calls do not rewrite it.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            markGuideShown();
        }
    }

    /**
     * Returns true when the view was visible or invisible and is now gone, and false when it was
     * already gone; handleBack passes this result on.
     */
    public boolean hide() {
        boolean res = false;
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
            res = true;
        }
        return res;
    }

    public boolean isShowing() {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Back hides a showing guide and reports that it took the key.
     */
    public boolean handleBack() {
        return hide();
    }

    /**
     * A guide taken down no longer hands a click on.
     */
    public void reset() {
        listener = null;
    }

    public boolean shouldShow() {
        return isVersionMatched() && !hasShownGuide() && hasGift();
    }

    /**
     * Keeps the first match in the SparseArray's key order. With no match both fields stay 0,
     * which hasGift treats as no gift.
     */
    private void loadSuperEggGift() {
        SparseArray<GiftBean> gifts = GiftDao.getInstance(context).getGiftsById();
        for (int i = 0; i < gifts.size(); i++) {
            int key = gifts.keyAt(i);
            GiftBean gift = gifts.get(key);
            if (gift != null) {
                if (gift.isSuperEggGuideGift()) {
                    this.giftId = key;
                    this.goldCoin = gift.getGoldcoin();
                    break;
                }
            }
        }
    }

    private boolean hasGift() {
        return giftId != 0 && goldCoin != 0;
    }

    // 只在1.6.0版本上显示SuperEggGuide
    private boolean isVersionMatched() {
        String curVersion = getVersionName();
        return "1.6.0".equalsIgnoreCase(curVersion);
    }

    private String getVersionName() {
        // If the package is not found, the name stays empty, which fails the version match.
        String name = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    private boolean hasShownGuide() {
        // markGuideShown writes the same "appInfo" file and key.
        SharedPreferences sp = context.getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        return sp.getBoolean("show_super_egg_guide", false);
    }

    private void markGuideShown() {
        SharedPreferences.Editor editor = context.getSharedPreferences("appInfo",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("show_super_egg_guide", true);
        editor.apply();
    }
}
