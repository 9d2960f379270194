/*
 * Shows the follow feed: a header listing live streams of followed members above a paged list of
 * their videos, plus a banner for uploading a local video. A refresh resets the page counter, runs
 * reload() for the header and requests the first video page; either response runs
 * refreshContentState, which counts both sources. An upload starts when a VideoInfoBean event
 * arrives. The UploadManager callbacks drive the banner, and on completion publishVideo creates
 * the video, puts it at the top of the list and opens a share dialog. uploadingVideo marks an
 * upload in progress, and currentInfo keeps the last request so it can be retried.
 */
package com.yixia.live.game.fragment;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.base.network.NetworkRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.live.R;
import com.yixia.live.api.FollowMemberGameLivesRequest;
import com.yixia.live.api.log.CreateVideoRequest;
import com.yixia.live.api.video.GetFocusMemberVideosRequest;
import com.yixia.live.bean.FollowMemberVideoListBean;
import com.yixia.live.game.adapter.FollowVideoAdapter;
import com.yixia.live.game.navigation.GameNavigator;
import com.yixia.live.game.view.FollowListHeaderView;
import com.yixia.live.view.recycleview.loadmore.BaseRecyclerAdapter;
import com.yixia.live.view.recycleview.loadmore.ListDataSource;
import com.yixia.videoeditlibrary.bean.VideoInfoBean;
import com.yixia.zhansha.sharedialog.ShareDialog;
import com.yixia.zhansha.sharedialog.UploadShareDialog;
import com.yixia.zhansha.share.ShareData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.VideoBean;
import tv.garvoza.play.bean.event.TabRefreshBean;
import tv.garvoza.play.util.DeviceUtil;
import tv.garvoza.play.util.UploadManager;
import tv.yixia.login.bean.LoginSuccessEvent;

public class ZSFollowListFragment extends BaseVideoListFragment implements View.OnClickListener{

    private FollowListHeaderView headerView;

    /**
     * Live streams from the last reload; it is null after a failed reload, which the header then
     * receives.
     */
    private List<LiveBean> liveList;

    /**
     * The next page to request. The request takes the current value and then increments it, so a
     * refresh asks for page 0 and the next load asks for page 1.
     */
    private int pageIndex = 0;

    private ViewStub noLoginStub;


    private ImageView coverView;
    private TextView uploadMsgView;
    private RelativeLayout uploadLayout;
    private TextView cancelButton;
    private View divider;
    private TextView reuploadButton;
    private ProgressBar uploadProgress;

    /**
     * Non-null only between the upload's onStart and its completion, failure, error, cancel or the
     * cancel button; while set, new upload events are turned away.
     */
    private VideoBean uploadingVideo;
    /**
     * The VideoInfoBean of the last accepted upload; retryUpload posts it again.
     */
    private VideoInfoBean currentInfo;
    private UploadShareDialog shareDialog;


    @Override
    protected int onCreateView() {
        return R.layout.fragment_zs_follow_list;
    }

    @Override
    protected void findView(){
        super.findView();
        coverView = (ImageView) rootView.findViewById(R.id.iv_upload_cover);
        uploadMsgView = (TextView) rootView.findViewById(R.id.tv_upload_msg);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel_upload);
        reuploadButton = (TextView) rootView.findViewById(R.id.tv_reupload);
        divider = rootView.findViewById(R.id.devider);
        uploadProgress = (ProgressBar)rootView.findViewById(R.id.progressbar);
        uploadLayout = (RelativeLayout)rootView.findViewById(R.id.upload_layout);
    }


    @Override
    protected void initView() {
        super.initView();
        headerView = new FollowListHeaderView(getContext());
        // The header is added before any data exists, so the live list sits above every video row.
        adapter.addHeaderView(headerView);

        // Nothing loads while logged out; the login prompt shows instead.
        if (checkLogin()){
            showLoading();
            loadData(true);
        }
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new FollowVideoAdapter(context);
    }

    @Override
    protected void loadData(final boolean refresh) {
        // A refresh also runs reload(), which fetches the live header alongside the video page
        // request below.
        if (refresh){
            pageIndex = 0;
            reload();
        }

        GetFocusMemberVideosRequest request = new GetFocusMemberVideosRequest(){
            @Override
            public void onFinish(boolean success, String status, FollowMemberVideoListBean data) {
                handleResult(success, status, data);
            }

            public void handleResult(boolean success, String info, FollowMemberVideoListBean videoListBean) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (!success){
                    showNetworkError();
                }else {
                    if (refresh) {
                        adapter.clear();
                    }

                    List<VideoBean> videoBeanList = new ArrayList<VideoBean>();
                    // Both a null response and a null list give an empty page.
                    if (videoListBean != null && videoListBean.getList() != null) {
                        videoBeanList.addAll(videoListBean.getList());
                    }

                    ((ListDataSource<VideoBean, ?>)adapter).addData(videoBeanList);
                    // An empty page ends load-more paging.
                    adapter.setHasMore(videoBeanList.size() != 0);
                    adapter.notifyDataSetChanged();
                    refreshContentState();
                }
            }

        };
        // Post-increment: this request uses the current page and the next one asks for the
        // following page.
        request.getFocusMemberVideos(pageIndex++);
    }


    @Override
    public void refreshContentState() {
        // Content shows if either source has items. For example, no videos but two live streams
        // still shows content, because the header lists them.
        if ((liveList != null && liveList.size() > 0)
                || (adapter.getData() != null && adapter.getData().size() > 0)){
            showContent();
        }else {
            showNoContent();
        }
    }

    public void reload(){
        FollowMemberGameLivesRequest request = new FollowMemberGameLivesRequest(){
            @Override
            public void onFinish(boolean success, String status, ResponseDataBean<LiveBean> data) {
                handleResult(success, status, data);

            }

            public void handleResult(boolean success, String info, ResponseDataBean<LiveBean> liveBeanResponseDataBean) {
                // A failed request clears liveList, so the header is emptied rather than left
                // stale.
                if (success){
                    liveList = liveBeanResponseDataBean.getList();
                }else {
                    liveList =null;
                }

                headerView.setLiveList(liveList);
                refreshContentState();
            }
        };
        request.query(0L,0);
    }

    @Override
    protected void setListener(){
        super.setListener();
        cancelButton.setOnClickListener(this);
        reuploadButton.setOnClickListener(this);
    }

    /**
     * Returns whether a member is logged in. When logged out, it inflates the prompt stub and
     * wires its button to the login screen. When logged in, it hides the inflated prompt if there
     * is one.
     */
    public boolean checkLogin() {

        if (!MemberBean.isLogin()) {
            noLoginStub = (ViewStub) rootView.findViewById(R.id.no_login_layout);
            noLoginStub.inflate();
            rootView.findViewById(R.id.tv_no_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameNavigator.openLogin(context);
                }
            });
            return false;
        }

        //已经登录
        if (noLoginStub != null){
            noLoginStub.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * As a sticky subscriber it also receives a VideoInfoBean posted before it subscribed;
     * removing the sticky copy first means the event is handled once. Normal posts, such as the
     * one from retryUpload, arrive here too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventForUploadVideoEvent(final VideoInfoBean info) {
        if(info != null) {
            EventBus.getDefault().removeStickyEvent(info);
            // Only one upload runs at a time; a second request shows a toast and is dropped.
            if(uploadingVideo != null) {
                ToastUtil.show(context, "当前正在上传，请稍后");
            } else {
                currentInfo = info;
                // Builds a local placeholder VideoBean from the logged-in member's profile and the
                // event data, flagged as a local video.
                VideoBean bean = new VideoBean();
                bean.setMemberid("" + MemberBean.getInstance().getMemberid());
                bean.setAvatar(MemberBean.getInstance().getAvatar());
                bean.setNickname(MemberBean.getInstance().getNickname());
                bean.setCover(info.getPath());
                bean.setTitle(info.getCover());
                bean.setVideo_duration(info.getTimestamp());
                bean.setLocalVideo(true);
                startUpload(bean, info);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSuccess(LoginSuccessEvent event) {
        if (checkLogin()){
            scrollToTopAndRefresh();
        }
    }

    private void startUpload(final VideoBean video, VideoInfoBean info) {
        // The current time in milliseconds, as a string, is passed along with the event's title,
        // path and cover.
        UploadManager.getInstance().startUploadForVideo(context,video,
                System.currentTimeMillis()+"",info.getTitle(),
                info.getPath(),0,info.getCover(),new UploadManager.UploadCallback() {
                    @Override
                    public void onStart() {
                        // The banner and uploadingVideo are set only when the manager reports the
                        // start. The cover preview loads from the bean's cover path as a file URI.
                        showUploading();
                        uploadingVideo = video;
                        Uri uri = Uri.parse("file://" + uploadingVideo.getCover());
                        coverView.setImageURI(uri);
                    }

                    @Override
                    public void onProgress(long percent) {
                        // The percent is cast to int for the progress bar and also shown in the
                        // banner text.
                        uploadProgress.setProgress((int) percent);
                        uploadMsgView.setText("视频正在上传 "+percent+"%");
                    }

                    @Override
                    public void onComplete(String fid, String url, Long duration, String cover) {
                        // Publishing runs before the upload state is cleared and the banner is
                        // hidden.
                        publishVideo(video,fid,url,cover);
                        UploadManager.getInstance().cancelUpload();
                        uploadingVideo = null;
                        hideUploadLayout();
                    }

                    @Override
                    public void onFail() {
                        // A failure keeps the banner up in its error state with a retry button. It
                        // pauses rather than cancels the upload, and clears uploadingVideo so a
                        // retry or a new upload is accepted.
                        showUploadError();
                        UploadManager.getInstance().pauseUpload();
                        uploadingVideo = null;
                        Log.d("YixiaUploadUtil：", "uploadError");
                    }

                    @Override
                    public void onError() {
                        // An error cancels the upload and hides the banner without showing the
                        // error state.
                        UploadManager.getInstance().cancelUpload();
                        hideUploadLayout();
                        uploadingVideo = null;
                    }

                    @Override
                    public void onCancel() {
                        uploadingVideo = null;
                        Log.d("YixiaUploadUtil：", "uploadCancel");
                    }
                });
    }

    /**
     * Sends a create-video request built from the bean's title and duration plus the given
     * strings. The listener is attached before RequestManager queues the request. On success the
     * server's bean goes to the top of the list; on failure the error banner returns.
     */
    private void publishVideo(final VideoBean video, String fid, String cover, String videoLen) {
        CreateVideoRequest createRequest = new CreateVideoRequest();
        createRequest.createVideo(video.getTitle(), fid, cover, videoLen,
                String.valueOf(video.getVideo_duration()));
        createRequest.setListener(new NetworkRequest.ResponseCallback<VideoBean>() {

            @Override
            public void onSuccess(VideoBean videoBean) {
                // Index 0 of the data list; notifyDataSetChanged redraws everything, so the header
                // offset needs no arithmetic.
                adapter.getData().add(0, videoBean);
                adapter.notifyDataSetChanged();
                showShareDialog(videoBean);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showUploadError();
            }

            @Override
            public void onComplete() {
            }
        });
        RequestManager.getInstance().addRequest(createRequest);
    }


    private void showShareDialog(VideoBean videoBean){
        // One dialog is created lazily and reused; it is not filled again while it is already
        // showing.
        if (shareDialog == null){
            shareDialog = new UploadShareDialog(context, R.style.DialogTop);
        }
        if (!shareDialog.isShowing()) {
            ShareData shareData = new ShareData();
            shareData.setIconResId(R.mipmap.ic_launcher);
            shareData.setCover(videoBean.getCover());
            shareData.setLinkUrl(videoBean.getPlayLinkUrl());
            shareData.setTitle(videoBean.getTitle());
            shareData.setWechatType(5);
            shareData.setMomentsType(5);
            shareData.setQqType(5);
            shareData.setQzoneType(5);
            shareData.setWeiboType(5);
            shareData.setContext(videoBean.getContext());
            shareData.setVideoId(videoBean.getVideoid());
            // The mode is MODE_OWN when the logged-in member id equals the video's member id,
            // which is parsed from its string form, and MODE_NORMAL otherwise.
            shareDialog.shareVideoBean(videoBean,shareData,
                    MemberBean.getInstance().getMemberid() == Long.parseLong(videoBean.getMemberid())? ShareDialog.MODE_OWN:ShareDialog.MODE_NORMAL);
        }
    }

    /**
     * Error state of the banner: progress hidden, retry button and divider shown.
     */
    private void showUploadError() {
        uploadLayout.setVisibility(View.VISIBLE);
        uploadProgress.setVisibility(View.GONE);
        uploadMsgView.setText("上传失败");
        reuploadButton.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * Uploading state of the banner: progress shown, retry button and divider hidden.
     */
    private void showUploading() {
        uploadLayout.setVisibility(View.VISIBLE);
        uploadProgress.setVisibility(View.VISIBLE);
        uploadMsgView.setText("视频正在上传");
        reuploadButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    /**
     * Retry needs a network. It re-posts currentInfo as an event, which onEventForUploadVideoEvent
     * picks up as a new upload because the failure already cleared uploadingVideo.
     */
    private void retryUpload() {
        if (!DeviceUtil.isNetworkAvailable(context)) {
            ToastUtil.show(context, "请检查网络");
        } else {
            EventBus.getDefault().post(currentInfo);
        }
    }

    private void hideUploadLayout() {
        uploadLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Cancel pauses the manager's upload, clears the in-progress marker and hides the banner.
        if (v.getId() == R.id.tv_cancel_upload) {
            uploadingVideo = null;
            UploadManager.getInstance().pauseUpload();
            hideUploadLayout();
        } else if (v.getId() == R.id.tv_reupload) {
            // The current upload is paused before the retry posts a new one.
            UploadManager.getInstance().pauseUpload();
            retryUpload();
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabRefreshBean bean) {
        // Index 2 is this tab.
        if (bean.getIndex() == 2) {
            scrollToTopAndRefresh();
        }
    }

}
