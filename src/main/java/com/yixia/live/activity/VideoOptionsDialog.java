/*
 * Extends the share dialog with three extra actions on one video: renaming its title, saving it to
 * the album through a download service, and deleting it. shareVideo stores the video, and it must
 * run before any of these actions because each one reads that field. Rename and delete each send a
 * server request. On success they post a ChangeVideoBean on the default EventBus, with code 1
 * after a rename and 2 after a delete. While a rename or delete prompt is open the share panel is
 * hidden, and closing the prompt also closes this dialog.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.video.DeleteVideoRequest;
import com.yixia.live.api.video.UpdateVideoTitleRequest;
import com.yixia.live.bean.ChangeVideoBean;
import com.yixia.live.view.EditTitleDialog;
import com.yixia.zhansha.share.ShareData;
import com.yixia.zhansha.sharedialog.ShareDialog;

import tv.garvoza.play.bean.VideoBean;
import tv.garvoza.play.bean.WonderfulVideoBean;
import tv.garvoza.play.service.DownLoadVideoService;
import tv.garvoza.play.view.CommonDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享弹窗与下载、编辑、删除等选项
 */
public class VideoOptionsDialog extends ShareDialog {

    /**
     * Created anew each time a rename is requested.
     */
    private EditTitleDialog titleDialog;
    /**
     * Built lazily on the first delete and then reused. Its listeners read the video field at
     * click time, so a reused prompt acts on the latest shared video.
     */
    private CommonDialog deleteDialog;
    /**
     * Set by shareVideo and null until then.
     */
    private VideoBean video;

    public VideoOptionsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_title_btn) {
            showEditTitleDialog();
            // Hides the share panel so only the prompt shows. It is never restored, because
            // closing the prompt dismisses this whole dialog.
            findViewById(R.id.share_layout).setVisibility(View.INVISIBLE);
        } else {
            // The save-to-album id is not excluded from the else below, so after the download
            // starts it is also passed on to ShareDialog.onClick. Every id other than rename and
            // delete reaches that call.
            if (v.getId() == R.id.save_to_album_btn) {
                startDownloadService();
            }
            if (v.getId() == R.id.delete_btn) {
                showDeleteDialog();
                findViewById(R.id.share_layout).setVisibility(View.INVISIBLE);
            } else {
                super.onClick(v);
            }
        }
    }

    private void showEditTitleDialog() {
        titleDialog = new EditTitleDialog(context, R.style.StandardDialogStyle);
        titleDialog.setOnConfirmListener(new EditTitleDialog.OnConfirmListener() {
            @Override
            public void onConfirm(final String title) {
                // The confirmed title is captured here. The local video is renamed only when the
                // server reports success, but the server message is shown either way.
                new UpdateVideoTitleRequest() {
                    @Override
                    public void onFinish(boolean result, String message, VideoBean obj) {
                        onUpdateResult(result, message, (VideoBean) obj);
                    }

                    public void onUpdateResult(boolean result, String message, VideoBean bean) {
                        ToastUtil.show(context, message);
                        if (result) {
                            video.setTitle(title);
                            EventBus.getDefault().post(new ChangeVideoBean(video,
                                    1));
                        }
                    }
                }.updateVideoTitle(String.valueOf(video.getVideoid()), title);
            }
        });
        // Dismissing the rename prompt, whether by confirm or cancel, also closes this options
        // dialog.
        titleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });
        titleDialog.show();
    }

    private void showDeleteDialog() {
        if (deleteDialog == null) {
            // The prompt is not cancelable by the back key or by an outside touch, so the user
            // must press one of its two buttons.
            deleteDialog = new CommonDialog.Builder(context)
                    .titleColor(R.color.blackColor)
                    .title("删除视频")
                    .showTitle(true)
                    .message("确定要删除此条视频，删除后无法恢复")
                    .messageColor(R.color.grayColor)
                    .cancelable(false)
                    .negativeText("取消")
                    .negativeColor(R.color.grayColor)
                    .positiveText("确定")
                    .positiveColor(R.color.blackColor)
                    .canceledOnTouchOutside(false)
                    .buttonListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onNegativeClick(View v) {
                            deleteDialog.dismiss();
                            dismiss();
                        }

                        @Override
                        public void onPositiveClick(View v) {
                            // The request is sent and both dialogs are closed at once, without
                            // waiting for the result. The toast and the event come later from the
                            // callback.
                            new DeleteVideoRequest() {
                                @Override
                                public void onFinish(boolean result, String message, VideoBean obj) {
                                    onDeleteResult(result, message, (VideoBean) obj);
                                }

                                public void onDeleteResult(boolean result, String message, VideoBean bean) {
                                    ToastUtil.show(context, message);
                                    if (result) {
                                        EventBus.getDefault().post(new ChangeVideoBean(video,
                                                2));
                                    }
                                }
                            }.deleteVideo(String.valueOf(video.getVideoid()));
                            deleteDialog.dismiss();
                            dismiss();
                        }
                    }).create();
        }
        deleteDialog.show();
    }

    /**
     * Records the video for the later actions, then passes its id as a string to the base share
     * flow.
     */
    public void shareVideo(VideoBean video, ShareData shareData, int screenOrientation) {
        this.video = video;
        super.shareVideo(String.valueOf(video.getVideoid()), shareData, screenOrientation);
    }

    private void startDownloadService(){
        // Only the link URL is copied into the bean passed as the "video" extra; the service
        // receives no title or id.
        Intent mIntent = new Intent(context, DownLoadVideoService.class);
        WonderfulVideoBean wonderfulVideoBean = new WonderfulVideoBean();
        wonderfulVideoBean.setLinkurl(video.getLinkurl());
        mIntent.putExtra("video", wonderfulVideoBean);
        context.startService(mIntent);
    }
}
