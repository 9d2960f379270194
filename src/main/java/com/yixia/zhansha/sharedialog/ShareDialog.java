/*
 * Bottom-sheet dialog that shares a video to social platforms and switches between groups of
 * action buttons by mode. shareVideo stores the share data and mode, updates the layout and
 * prepares a cache folder and image path. It then starts the share-info request and the cover
 * image save, and shows the dialog. The request callback fills shareBean asynchronously. onClick
 * only acts once that has happened, copying share fields into shareData and handing it to
 * ShareSdkHelper for the chosen platform.
 */
package com.yixia.zhansha.sharedialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.yixia.zhansha.request.VideoShareRequest;
import com.yixia.zhansha.bean.VideoShareBean;
import com.yixia.zhansha.share.ShareData;
import com.yixia.zhansha.share.ShareImageHelper;
import com.yixia.zhansha.share.ShareSdkHelper;
import com.valvivio.custom.view.BaseBottomDialog;

import java.io.File;

import tv.yixia.share.R;

public class ShareDialog extends BaseBottomDialog implements View.OnClickListener {

    public static int MODE_NORMAL = 1;
    public static int MODE_OWN = 2;
    public static int MODE_EDIT = 3;
    public static int MODE_UNINTERESTED = 4;

    public static String UI_STATE_KEY = "UI_STATE";
    public static String VIDEO_KEY = "VIDEO";

    private Button wbButton;
    private Button wxButton;
    private Button circleButton;
    private Button qqButton;
    private Button qqZoneButton;

    private Button editTitleButton;
    private Button saveToAlbumButton;
    private Button deleteButton;

    protected Button collectionButton;
    protected Button praiseButton;
    protected Button uninterestedButton;
    protected Button reportButton;

    private TextView cancelText;

    private HorizontalScrollView editScrollView;
    private HorizontalScrollView commonScrollView;

    private View editDivider;
    private View commonDivider;

    /**
     * Stays null until the share-info request succeeds; until then only the cancel text reacts to
     * clicks.
     */
    private VideoShareBean shareBean;
    public ShareData shareData;

    private int mode = MODE_NORMAL;

    private String imagePath;


    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initContentView() {
    }

    @Override
    protected void initViews() {
        // Views are looked up after setting this layout, and styleButton then resizes each
        // button's top icon.
        setContentView(R.layout.view_share_layout);

        wbButton = (Button) findViewById(R.id.share_wb_btn);
        wxButton = (Button) findViewById(R.id.share_wx_btn);
        circleButton = (Button) findViewById(R.id.share_f_btn);
        qqButton = (Button) findViewById(R.id.share_qq_btn);
        qqZoneButton = (Button) findViewById(R.id.share_qq_z_btn);

        editTitleButton = (Button) findViewById(R.id.edit_title_btn);
        saveToAlbumButton = (Button) findViewById(R.id.save_to_album_btn);
        deleteButton = (Button) findViewById(R.id.delete_btn);
        collectionButton = (Button) findViewById(R.id.collection_btn);
        praiseButton = (Button) findViewById(R.id.prise_btn);
        uninterestedButton = (Button) findViewById(R.id.uninterested_btn);
        reportButton = (Button) findViewById(R.id.report_btn);

        editScrollView = (HorizontalScrollView) findViewById(R.id.scrollview_edit);
        editDivider = findViewById(R.id.divider_edit);
        commonScrollView = (HorizontalScrollView) findViewById(R.id.scrollview_common);
        commonDivider = findViewById(R.id.divider_common);
        cancelText = (TextView) findViewById(R.id.cancel_btn);

        styleButton(wbButton);
        styleButton(wxButton);
        styleButton(circleButton);
        styleButton(qqButton);
        styleButton(qqZoneButton);
        styleButton(editTitleButton);
        styleButton(saveToAlbumButton);
        styleButton(deleteButton);
        styleButton(collectionButton);
        styleButton(praiseButton);
        styleButton(uninterestedButton);
        styleButton(reportButton);

    }

    /**
     * Clearing shareBean first keeps share info loaded for an earlier video from being used for
     * this one. Each call writes the image to a new file named after the current milliseconds,
     * such as <cache>/share/<millis>.png.
     */
    protected void shareVideo(String videoid, ShareData shareData, int mode) {
        this.shareData = shareData;
        this.shareBean = null;
        this.mode = mode;
        updateLayout();
        File folder = new File(getContext().getExternalCacheDir() + "/share/");
        // mkdirs also creates the share folder's missing parents.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        ShareImageHelper.getInstance().setCacheDir(folder);
        imagePath = getContext().getExternalCacheDir() + "/share/" + System.currentTimeMillis() + ".png";
        loadShareInfo(videoid);
        ShareImageHelper.getInstance().saveImage(shareData.getImageUrl(), imagePath);
        show();
    }

    @Override
    protected void initListeners() {
        wbButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);

        collectionButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        uninterestedButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        editTitleButton.setOnClickListener(this);
        saveToAlbumButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        cancelText.setOnClickListener(this);
    }

    /**
     * NORMAL shows only the common row, and EDIT shows only the edit row. OWN shows the edit row
     * with only save-to-album among these three buttons. UNINTERESTED is like NORMAL and also
     * makes the uninterested button visible. Any other mode value leaves visibility unchanged.
     */
    public void updateLayout() {

        if (mode == MODE_NORMAL) {
            editScrollView.setVisibility(View.GONE);
            editDivider.setVisibility(View.GONE);
            commonScrollView.setVisibility(View.VISIBLE);
            commonDivider.setVisibility(View.VISIBLE);
        } else if (mode == MODE_EDIT) {
            editScrollView.setVisibility(View.VISIBLE);
            editDivider.setVisibility(View.VISIBLE);
            commonScrollView.setVisibility(View.GONE);
            commonDivider.setVisibility(View.GONE);
        } else if (mode == MODE_OWN) {
            editScrollView.setVisibility(View.VISIBLE);
            editDivider.setVisibility(View.VISIBLE);
            editTitleButton.setVisibility(View.GONE);
            saveToAlbumButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            commonScrollView.setVisibility(View.GONE);
            commonDivider.setVisibility(View.GONE);
        } else if (mode == MODE_UNINTERESTED) {
            editScrollView.setVisibility(View.GONE);
            editDivider.setVisibility(View.GONE);
            commonScrollView.setVisibility(View.VISIBLE);
            commonDivider.setVisibility(View.VISIBLE);
            uninterestedButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The anonymous request subclass reports back through onFinish. On success with null data the
     * dialog closes. On success with data, shareBean is set. On failure nothing changes, so share
     * clicks keep doing nothing.
     */
    private void loadShareInfo(String videoid) {
        VideoShareRequest request = new VideoShareRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, Object data) {
                handleShareInfo(isSuccess, msg, (VideoShareBean) data);
            }

            public void handleShareInfo(boolean isSuccess, String msg, VideoShareBean shareBean) {
                if (isSuccess) {
                    if (shareBean == null) {
                        ShareDialog.this.dismiss();
                    } else {
                        ShareDialog.this.shareBean = shareBean;
                    }
                }
            }
        };
        request.requestVideoShare(videoid);
    }

    @Override
    public void onClick(View v) {
        // Any click other than cancel requires loaded share info; without it the click is ignored
        // and the dialog stays open.
        if (v.getId() == R.id.cancel_btn) {
            dismiss();
        } else if (shareBean != null) {
            // These fields are copied for every non-cancel click, including buttons that have no
            // platform branch below.
            shareData.setShareHtml(shareBean.getShare_html());
            shareData.setShareDesc(shareBean.getShare_desc());
            shareData.setImagePath(imagePath);
            int id = v.getId();
            // Platform codes follow the button: Weibo 0, WeChat 1, WeChat Moments 2, QQ 3, QZone
            // 4.
            if (id == R.id.share_wb_btn) {
                shareData.setUrl(shareBean.getWeibo());
                shareData.setPlatform(0);
                if (TextUtils.isEmpty(shareData.getUrl())) {
                    shareData.setFallbackUrl(shareBean.getWeibo());
                }
                ShareSdkHelper.getInstance().shareToWeibo(getContext(), shareData);
            } else if (id == R.id.share_wx_btn) {
                shareData.setUrl(shareBean.getWeixin());
                shareData.setPlatform(1);
                if (TextUtils.isEmpty(shareData.getUrl())) {
                    shareData.setFallbackUrl(shareBean.getWeixin());
                }
                ShareSdkHelper.getInstance().shareToWeixin(getContext(), shareData);
            } else if (id == R.id.share_f_btn) {
                shareData.setUrl(shareBean.getWeixinCircle());
                shareData.setPlatform(2);
                if (TextUtils.isEmpty(shareData.getUrl())) {
                    shareData.setFallbackUrl(shareBean.getWeixinCircle());
                }
                ShareSdkHelper.getInstance().shareToCircle(getContext(), shareData);
            } else if (id == R.id.share_qq_btn) {
                shareData.setUrl(shareBean.getQq());
                shareData.setPlatform(3);
                if (TextUtils.isEmpty(shareData.getUrl())) {
                    shareData.setFallbackUrl(shareBean.getQq());
                }
                ShareSdkHelper.getInstance().shareToQq(getContext(), shareData);
            } else if (id == R.id.share_qq_z_btn) {
                shareData.setUrl(shareBean.getqZone());
                shareData.setPlatform(4);
                if (TextUtils.isEmpty(shareData.getUrl())) {
                    shareData.setFallbackUrl(shareBean.getqZone());
                }
                ShareSdkHelper.getInstance().shareToQZone(getContext(), shareData);
            }
            // Runs after any non-cancel click once share info is loaded, including buttons with no
            // platform branch.
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Makes share_layout visible again after dismissal, so the next show starts with it
        // visible.
        findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
    }

    /**
     * The button must have a top compound drawable, because index 1 of the (left, top, right,
     * bottom) array is used without a null check. Its bounds become a square 56 dp wide and high,
     * converted by dpToPx, and it is set back as the only compound drawable.
     */
    public void styleButton(Button button) {
        Drawable topDrawable = button.getCompoundDrawables()[1];
        topDrawable.setBounds(dpToPx(getContext(), 0.0F), 0, dpToPx(getContext(), 56.0F), dpToPx(getContext(), 56.0F));
        button.setCompoundDrawables(null, topDrawable, null, null);
    }

}
