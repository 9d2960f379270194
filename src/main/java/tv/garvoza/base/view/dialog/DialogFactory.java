/*
 * Assembles two kinds of dialog and returns the result of DialogBuilder's create. createDialog
 * turns DialogParams into a CommonDialogView alert. createBottomDialog wraps BottomSheetItem
 * entries in a BottomSheetView anchored at the bottom. Both pass the content with type 0 and a
 * dismiss listener that only writes a debug log.
 */
package tv.garvoza.base.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.Utils;
import com.yixia.base.util.DensityUtil;

import java.util.List;

import tv.garvoza.base.view.dialog.DialogBuilder;
import tv.garvoza.base.view.dialog.DismissListener;
import tv.garvoza.library.R;

public class DialogFactory {

    public static DialogBuilder createDialog(Context context, DialogParams params,
                                     CommonDialogView.PositiveListener positiveListener,
                                     CommonDialogView.NegativeListener negativeListener) {
        CommonDialogView rootView = new CommonDialogView()
                .setImageResId(params.getImageResId())
                .setImageUrl(params.getImageUrl())
                .setTitle(params.getTitle())
                .setContent(params.getMessage())
                .setPositiveText(params.getPositiveText())
                .setNegativeText(params.getNegativeText())
                .setCentered(true)
                .setPositiveListener(positiveListener)
                .setNegativeListener(negativeListener);
        int gravity;
        int setOffset;
        // An image exists when the URL is non-empty or the resource id is non-zero.
        // CommonDialogView applies the same test when it chooses its margins.
        if (TextUtils.isEmpty(params.getImageUrl()) && params.getImageResId() == 0) {
            setOffset = 0;
        } else {
            setOffset = 1;
        }
        // ScreenUtils reads its context from Utils, so this init must run before the screen height
        // is read below.
        Utils.init(context);
        // Dialogs with a logo are pinned near the top instead of being centered
        int offsetY = setOffset != 0 ? ScreenUtils.getScreenHeight() / 6 : 0;
        // offsetY is one sixth of the screen height by integer division, so 1000 gives 166. With
        // no logo it is 0 and the dialog is centered.
        gravity = setOffset != 0 ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        return DialogBuilder.with(context)
                .setContent(rootView)
                .setType(0)
                .setCancelable(params.isCancelable())
                .setGravity(gravity)
                .setWidth(DensityUtil.dp2px(context,280f))
                .setInAnimation(R.anim.fade_in_center)
                .setOutAnimation(R.anim.fade_out_center)
                .setMargin(0, offsetY, 0, 0)
                .setOnDismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(DialogBuilder dialogBuilder) {
                        Log.d("Andy", "onDismiss()");
                    }
                })
                .create();
    }

    /**
     * The bottom sheet is always cancelable and sets no width or animations. The list goes through
     * addItems, so a null list gives an empty sheet. The two-entry minimum from ItemsBuilder is
     * not checked here.
     */
    public static DialogBuilder createBottomDialog(Context context, List<BottomSheetItem> items,
                                           BottomSheetView.ItemClickListener itemClickListener,
                                           BottomSheetView.BottomClickListener bottomClickListener) {
        BottomSheetView rootView = new BottomSheetView()
                .addItems(items)
                .setItemListener(itemClickListener)
                .setBottomListener(bottomClickListener);
        return DialogBuilder.with(context)
                .setContent(rootView)
                .setType(0)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(DialogBuilder dialogBuilder) {
                        Log.d("Andy", "onDismiss()");
                    }
                })
                .create();
    }
}
