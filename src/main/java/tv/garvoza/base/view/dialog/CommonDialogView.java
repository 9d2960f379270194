/*
 * Builds the content of a standard alert dialog from values stored by chained setters: an optional
 * logo, a title, a message and one or two buttons. The setters only store values; onCreateView
 * reads them when inflating, so values set afterwards do not reach views already built. Whether a
 * logo exists decides the vertical margins, and the centered flag picks the background. When no
 * negative text is set, the negative button is hidden and the positive one gets a fixed width.
 * Each button tap passes through handleClick before calling its optional listener.
 */
package tv.garvoza.base.view.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;

import tv.garvoza.base.view.dialog.BaseDialogContent;
import tv.garvoza.library.R;

public class CommonDialogView extends BaseDialogContent {

    private NegativeListener negativeListener;
    private PositiveListener positiveListener;
    private String positiveText;
    private String negativeText;
    private String imageUrl;
    /**
     * A value of 0 means no resource image. Both onCreateView and DialogFactory test for it.
     */
    private int imageResId;
    private String title;
    private String content;
    private boolean centered;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup root) {
        View rootView = inflater.inflate(R.layout.dialog_content_common, root, false);
        SimpleDraweeView imageLogo = (SimpleDraweeView) rootView.findViewById(R.id.image_logo);
        TextView textTitle = (TextView) rootView.findViewById(R.id.text_title);//标题
        TextView textContext = (TextView) rootView.findViewById(R.id.text_content);//内容
        Button btnOk = (Button) rootView.findViewById(R.id.btn_ok);//积极按钮
        Button btnNo = (Button) rootView.findViewById(R.id.btn_no);//消极按钮
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLogo.setImageURI(imageUrl);
        }
        // When a URL and a resource id are both set, the resource is applied after the URL.
        if (imageResId != 0) {
            imageLogo.setImageResource(imageResId);
        }
        LinearLayout layoutContent = (LinearLayout) rootView.findViewById(R.id.layout_content_container);
        layoutContent.setBackgroundResource(centered ? R.drawable.common_dialog_bg_shape_center
                : R.drawable.common_dialog_bg_shape_bottom);
        // With no logo at all, the logo view is hidden, the container's top margin is cleared and
        // the title takes the no-logo margin.
        if (TextUtils.isEmpty(imageUrl) && imageResId == 0) {
            imageLogo.setVisibility(View.GONE);
            // This cast requires the content container to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
            contentParams.topMargin = 0;
            layoutContent.setLayoutParams(contentParams);
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) textTitle.getLayoutParams();
            titleParams.topMargin = rootView.getResources().getDimensionPixelSize(R.dimen.dialog_title_margin_no_logo);
            textTitle.setLayoutParams(titleParams);
        } else {
            // With a logo, the title takes the with-logo margin.
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) textTitle.getLayoutParams();
            titleParams.topMargin = rootView.getResources().getDimensionPixelSize(R.dimen.dialog_title_margin_with_logo);
            textTitle.setLayoutParams(titleParams);
            // The title is hidden further down when it is empty, so the message takes over its top
            // margin instead.
            if (TextUtils.isEmpty(title)) {
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) textContext.getLayoutParams();
                contentParams.topMargin = rootView.getResources().getDimensionPixelSize(R.dimen.dialog_title_margin_with_logo);
                textContext.setLayoutParams(contentParams);
            }
        }
        textTitle.setText(title);
        textContext.setText(content);
        btnOk.setText(positiveText);
        btnNo.setText(negativeText);
        // Empty or null text hides the title. Null negative text also hides the negative button.
        textTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        btnNo.setVisibility(!TextUtils.isEmpty(negativeText) ? View.VISIBLE : View.GONE);
        // A single button gets side margins and a fixed width of 210dp converted to pixels for the
        // current screen density.
        if (TextUtils.isEmpty(negativeText)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnOk.getLayoutParams();
            layoutParams.leftMargin = rootView.getResources().getDimensionPixelSize(R.dimen.dialog_single_button_margin);
            layoutParams.rightMargin = rootView.getResources().getDimensionPixelSize(R.dimen.dialog_single_button_margin);

            layoutParams.width = DensityUtil.dp2px(rootView.getContext(),210f);
            btnOk.setLayoutParams(layoutParams);
        }


        // The listener receives the button view that was tapped.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v);
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v);
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });


        return rootView;
    }

    public CommonDialogView setImageUrl(String url) {
        imageUrl = url;
        return this;
    }

    public CommonDialogView setImageResId(int resId) {
        imageResId = resId;
        return this;
    }

    public CommonDialogView setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialogView setContent(String content) {
        this.content = content;
        return this;
    }

    public CommonDialogView setPositiveText(String text) {
        positiveText = text;
        return this;
    }

    public CommonDialogView setNegativeText(String text) {
        negativeText = text;
        return this;
    }

    public CommonDialogView setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    public CommonDialogView setPositiveListener(PositiveListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public CommonDialogView setNegativeListener(NegativeListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public interface PositiveListener {
        void onClick(View v);
    }

    public interface NegativeListener {
        void onClick(View v);
    }
}
