/*
 * Shows a purchase result in a dialog. The constructor inflates the layout, sizes the window to
 * 280dp wide and centered, looks up the views and wires the OK button to dismiss. showResult then
 * switches the icon, title and message between a success and a failure variant. It only fills the
 * views, so the caller still calls show.
 */
package tv.garvoza.play.view.privatelive;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;

import tv.garvoza.play.R;

/**
 * 购票结果对话框
 */
public class BuyResultDialog extends Dialog {
    /**
     * Holds the outcome passed to the most recent showResult; starts as true in initView.
     */
    private boolean success;
    private Context context;

    private View contentView;
    private ImageView statusImage;
    private TextView titleText;
    private TextView messageText;
    private Button okButton;

    public BuyResultDialog(Context context) {
        super(context, R.style.StandardDialogStyle);
        this.context = context;
        initView();
        // Order matters: findViews needs the content set in initView, and bindListeners needs
        // okButton from findViews, otherwise the fields are still null.
        findViews();
        bindListeners();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_buy_result, null, false);
        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Height wraps the content while the width is fixed in dp, so the dialog keeps the same
        // physical width across screens.
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.width = DensityUtil.dip2px(context, 280.0F);
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);
        // A tap outside the window dismisses the dialog as well as the OK button.
        setCanceledOnTouchOutside(true);
        success = true;
    }

    private void bindListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void findViews() {
        statusImage = (ImageView) findViewById(R.id.iv_status);
        titleText = (TextView) findViewById(R.id.tv_title);
        messageText = (TextView) findViewById(R.id.tv_content);
        okButton = (Button) findViewById(R.id.btn_ok);
    }

    /**
     * Until this is called, the views show whatever the layout defines.
     */
    public void showResult(boolean success) {
        this.success = success;
        statusImage.setImageResource(success ? R.drawable.ic_buy_success : R.drawable.ic_buy_fail);
        titleText.setText(success ? "购买成功" : "购买失败");
        messageText.setText(success ? "直播结束后可以去主播个人主页查看本场直播回放" : "门票购买失败，请稍后尝试，如有疑问请咨询星河TV官方客服");
    }

}
