/*
 * A confirmation dialog inflated from a fixed layout and configured by a Builder. bind hides the
 * title, message and sub line when they are empty. It then picks either a single button or a
 * left/right pair. Each click may dismiss first, then notifies a ButtonListener's aliased methods
 * and a CommonDialogListener, whichever are set. A zero colour or a size of zero or less keeps the
 * layout's default.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tv.garvoza.play.R;

/**
 * 通用的确认框：标题、内容、左右两个按钮或一个按钮。
 * 左按钮即取消/否定，右按钮即确认/肯定；颜色参数是颜色资源 id。
 */
public class CommonDialog extends Dialog {

    /**
     * 按钮回调，按需覆盖。左按钮通知 onLeftClick/onNegativeClick/onCancelClick/onNegative，
     * 右按钮通知 onRightClick/onPositiveClick/onConfirmClick/onPositive。
     */
    public abstract static class ButtonListener {

        /**
         * Every hook is an empty default, so a subclass overrides only the names it uses. onLeft
         * and onRight set the order they are called in.
         */
        public void onLeftClick(View view) {
        }

        public void onNegativeClick(View view) {
        }

        public void onCancelClick(View view) {
        }

        public void onNegative(View view) {
        }

        public void onRightClick(View view) {
        }

        public void onPositiveClick(View view) {
        }

        public void onConfirmClick(View view) {
        }

        public void onPositive(View view) {
        }
    }

    /**
     * 左右按钮
     */
    public interface CommonDialogListener {

        /**
         * Called after the ButtonListener aliases when both kinds of listener are set.
         */
        void onLeftClick(View view);

        void onRightClick(View view);
    }

    /**
     * The builder is kept, not copied. Click handlers read autoDismiss and the listener fields at
     * click time, so changing those on the builder after build affects later clicks. Text and
     * styling are read only once, in bind.
     */
    private final Builder builder;

    private CommonDialog(Builder builder) {
        super(builder.context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        this.builder = builder;
        setContentView(R.layout.dialog_play_common);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // bind runs after setContentView so findViewById can reach the layout's views.
        bind();
    }

    private void bind() {
        Context context = getContext();
        // Zero means no background colour was set, so the layout's own background stays.
        if (builder.backgroundColor != 0) {
            findViewById(R.id.play_common_dialog_root).setBackgroundColor(color(builder.backgroundColor));
        }
        TextView title = (TextView) findViewById(R.id.play_common_dialog_title);
        // showTitle defaults to true, so an empty title alone is enough to hide it.
        if (builder.showTitle && !TextUtils.isEmpty(builder.title)) {
            title.setText(builder.title);
            applyStyle(title, builder.titleColor, builder.titleSize);
        } else {
            title.setVisibility(View.GONE);
        }
        TextView message = (TextView) findViewById(R.id.play_common_dialog_message);
        if (TextUtils.isEmpty(builder.message)) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(builder.message);
            applyStyle(message, builder.messageColor, builder.messageSize);
        }
        TextView sub = (TextView) findViewById(R.id.play_common_dialog_sub);
        // The sub line is made visible only when text exists; otherwise it keeps the visibility
        // the layout gives it.
        if (!TextUtils.isEmpty(builder.subContent)) {
            sub.setVisibility(View.VISIBLE);
            sub.setText(builder.subContent);
            applyStyle(sub, builder.subContentColor, builder.subContentSize);
        }
        View close = findViewById(R.id.play_common_dialog_close);
        // The close icon dismisses without notifying either listener.
        close.setVisibility(builder.showClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button left = (Button) findViewById(R.id.play_common_dialog_left);
        Button right = (Button) findViewById(R.id.play_common_dialog_right);
        Button single = (Button) findViewById(R.id.play_common_dialog_single);
        // Example: a builder with only a message, no listener and no button text gets one button
        // labelled with the default OK string. Setting just a left text switches to two buttons.
        if (builder.singleButton || (builder.buttonListener == null && builder.dialogListener == null
                && builder.leftText == null && builder.rightText == null)) {
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            single.setVisibility(View.VISIBLE);
            // Label priority is singleText, then rightText, then the default OK string.
            single.setText(builder.singleText != null ? builder.singleText
                    : builder.rightText != null ? builder.rightText : context.getString(R.string.play_dialog_ok));
            // Here the shared button colour wins over the right colour, the reverse of the
            // two-button case below.
            applyStyle(single, builder.buttonTextColor != 0 ? builder.buttonTextColor : builder.rightColor, builder.buttonTextSize);
            if (builder.buttonBackgroundColor != 0) {
                single.setBackgroundColor(color(builder.buttonBackgroundColor));
            }
            single.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss runs before the callback. A single-button listener replaces the
                    // right-click callbacks; it does not run alongside them.
                    if (builder.autoDismiss) {
                        dismiss();
                    }
                    if (builder.singleListener != null) {
                        builder.singleListener.onClick(v);
                    } else {
                        onRight(v);
                    }
                }
            });
            // Returning here leaves the left and right buttons hidden and without click handlers.
            return;
        }
        // With no text set, the labels default to the cancel and OK strings.
        left.setText(builder.leftText != null ? builder.leftText : context.getString(R.string.play_dialog_cancel));
        right.setText(builder.rightText != null ? builder.rightText : context.getString(R.string.play_dialog_ok));
        // A per-side colour overrides the shared button colour; with neither set, applyStyle keeps
        // the layout colour.
        applyStyle(left, builder.leftColor != 0 ? builder.leftColor : builder.buttonTextColor, builder.buttonTextSize);
        applyStyle(right, builder.rightColor != 0 ? builder.rightColor : builder.buttonTextColor, builder.buttonTextSize);
        if (builder.buttonBackgroundColor != 0) {
            // In the two-button layout, only the right button gets the button background colour.
            right.setBackgroundColor(color(builder.buttonBackgroundColor));
        }
        // With negativeVisible false, only the right button shows.
        left.setVisibility(builder.negativeVisible ? View.VISIBLE : View.GONE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.autoDismiss) {
                    dismiss();
                }
                onLeft(v);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.autoDismiss) {
                    dismiss();
                }
                onRight(v);
            }
        });
    }

    private void onLeft(View v) {
        // Calls the ButtonListener's four left aliases in order, then the CommonDialogListener's
        // onLeftClick. Nothing happens when neither is set.
        ButtonListener l = builder.buttonListener;
        if (l != null) {
            l.onLeftClick(v);
            l.onNegativeClick(v);
            l.onCancelClick(v);
            l.onNegative(v);
        }
        if (builder.dialogListener != null) {
            builder.dialogListener.onLeftClick(v);
        }
    }

    private void onRight(View v) {
        // Mirrors onLeft for the right-side aliases. It is also the single button's fallback when
        // no single listener is set.
        ButtonListener l = builder.buttonListener;
        if (l != null) {
            l.onRightClick(v);
            l.onPositiveClick(v);
            l.onConfirmClick(v);
            l.onPositive(v);
        }
        if (builder.dialogListener != null) {
            builder.dialogListener.onRightClick(v);
        }
    }

    /**
     * Sizes are applied in sp. Colour 0 and sizes of 0 or less leave the view's current values.
     */
    private void applyStyle(TextView view, int colorRes, int sizeSp) {
        if (colorRes != 0) {
            view.setTextColor(color(colorRes));
        }
        if (sizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
    }

    /**
     * Resolves a colour resource id against the dialog's context. An id that does not exist throws
     * Resources.NotFoundException.
     */
    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        // Guarded, so calling it on a dialog that is not showing does nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Same as dismissDialog; nothing else is released.
     */
    public void destroyDialog() {
        dismissDialog();
    }

    /**
     * 构造确认框
     */
    public static class Builder {

        /**
         * CommonDialog reads these package-private fields directly, and zero colours and sizes
         * mean unset.
         */
        private final Context context;
        String title;
        int titleColor;
        int titleSize;
        boolean showTitle = true;
        String message;
        int messageColor;
        int messageSize;
        String subContent;
        int subContentColor;
        int subContentSize;
        String leftText;
        int leftColor;
        String rightText;
        int rightColor;
        String singleText;
        boolean singleButton;
        /**
         * The left button is visible unless turned off.
         */
        boolean negativeVisible = true;
        int buttonTextColor;
        int buttonTextSize;
        int buttonBackgroundColor;
        int backgroundColor;
        boolean cancelable = true;
        /**
         * Back and outside taps cancel the dialog unless changed.
         */
        boolean canceledOnTouchOutside = true;
        boolean showClose;
        /**
         * Buttons dismiss before calling listeners unless this is turned off.
         */
        boolean autoDismiss = true;
        int style;
        ButtonListener buttonListener;
        View.OnClickListener singleListener;
        CommonDialogListener dialogListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Many setters below are aliases for the same field; for example negativeText,
         * setCancelText, setLeftText and setNegativeButton all set leftText. The last call wins.
         */
        public Builder buttonListener(ButtonListener buttonListener) {
            this.buttonListener = buttonListener;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder messageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        public Builder negativeColor(int leftColor) {
            this.leftColor = leftColor;
            return this;
        }

        public Builder negativeText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder positiveColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        public Builder positiveText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setButtonBackgroundColor(int buttonBackgroundColor) {
            this.buttonBackgroundColor = buttonBackgroundColor;
            return this;
        }

        public Builder setButtonListener(ButtonListener buttonListener) {
            this.buttonListener = buttonListener;
            return this;
        }

        /**
         * setButtonSize and setButtonTextSize write the same field, which styles every button.
         */
        public Builder setButtonSize(int buttonTextSize) {
            this.buttonTextSize = buttonTextSize;
            return this;
        }

        /**
         * Sets only the single button's label; it does not change the left or right labels.
         */
        public Builder setButtonText(String singleText) {
            this.singleText = singleText;
            return this;
        }

        public Builder setButtonTextColor(int buttonTextColor) {
            this.buttonTextColor = buttonTextColor;
            return this;
        }

        public Builder setButtonTextSize(int buttonTextSize) {
            this.buttonTextSize = buttonTextSize;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Same field as setButtonBackgroundColor, applied to the single button or the right
         * button.
         */
        public Builder setConfirmBackgroundColor(int buttonBackgroundColor) {
            this.buttonBackgroundColor = buttonBackgroundColor;
            return this;
        }

        public Builder setConfirmText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        /**
         * Sets rightColor, not the shared buttonTextColor.
         */
        public Builder setConfirmTextColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        public Builder setContent(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        public Builder setContentSize(int messageSize) {
            this.messageSize = messageSize;
            return this;
        }

        public Builder setLeftButtonColor(int leftColor) {
            this.leftColor = leftColor;
            return this;
        }

        public Builder setLeftButtonText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setLeftColor(int leftColor) {
            this.leftColor = leftColor;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setLeftTextColor(int leftColor) {
            this.leftColor = leftColor;
            return this;
        }

        public Builder setListener(CommonDialogListener dialogListener) {
            this.dialogListener = dialogListener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        public Builder setMessageSize(int messageSize) {
            this.messageSize = messageSize;
            return this;
        }

        public Builder setMessageTextSize(int messageSize) {
            this.messageSize = messageSize;
            return this;
        }

        public Builder setNegativeButton(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setNegativeColor(int leftColor) {
            this.leftColor = leftColor;
            return this;
        }

        public Builder setNegativeText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        /**
         * Affects only the two-button layout. It plays no part in choosing the single-button
         * layout.
         */
        public Builder setNegativeVisible(boolean negativeVisible) {
            this.negativeVisible = negativeVisible;
            return this;
        }

        /**
         * setOnButtonClickListener, setSingleButtonListener and the View.OnClickListener
         * setButtonListener all set singleListener.
         */
        public Builder setOnButtonClickListener(View.OnClickListener singleListener) {
            this.singleListener = singleListener;
            return this;
        }

        public Builder setPositiveButton(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setPositiveColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        public Builder setPositiveText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setRightButtonColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        public Builder setRightButtonText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setRightColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setRightTextColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        public Builder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        /**
         * Forces the single-button layout even when listeners or left/right texts are set.
         */
        public Builder setSingleButton(boolean singleButton) {
            this.singleButton = singleButton;
            return this;
        }

        public Builder setSingleButtonListener(View.OnClickListener singleListener) {
            this.singleListener = singleListener;
            return this;
        }

        public Builder setSingleButtonText(String singleText) {
            this.singleText = singleText;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setSubContent(String subContent) {
            this.subContent = subContent;
            return this;
        }

        public Builder setSubContentColor(int subContentColor) {
            this.subContentColor = subContentColor;
            return this;
        }

        public Builder setSubContentSize(int subContentSize) {
            this.subContentSize = subContentSize;
            return this;
        }

        /**
         * Despite its name, sets only the message size.
         */
        public Builder setTextSize(int messageSize) {
            this.messageSize = messageSize;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setTitleVisible(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder showTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        /** 单按钮的点击 */
        public Builder setButtonListener(View.OnClickListener listener) {
            // Overload chosen by argument type: a ButtonListener sets the aliased callbacks, a
            // View.OnClickListener sets the single-button listener. A bare null literal does not
            // compile because both overloads match.
            this.singleListener = listener;
            return this;
        }

        public CommonDialog build() {
            // Each call creates a new dialog that shares this builder, so all of them see later
            // changes to its listener fields.
            return new CommonDialog(this);
        }

        public CommonDialog create() {
            // Alias for build.
            return build();
        }
    }

    /**
     * 轮播直播间用的构造器
     */
    public static class CommonDialogBuilder extends Builder {

        /**
         * Adds nothing to Builder; build still returns a plain CommonDialog.
         */
        public CommonDialogBuilder(Context context) {
            super(context);
        }
    }
}
