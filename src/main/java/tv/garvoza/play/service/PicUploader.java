/*
 * Uploads a private-chat picture and, on success, sends it as a PIC message over the IM. upload
 * builds an async UploadRequest whose progress callbacks move the chat message through UPLOADING
 * states. When the request completes with full progress and a returned URL, the message is stored
 * with its image JSON. It is then sent through MessageSender, which applies its own connection
 * check and timeout. Creating the singleton starts an IM connection attempt.
 */
package tv.garvoza.play.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.Encrypt;
import com.yixia.base.json.GsonProvider;
import com.yixia.base.network.HttpManager;
import com.yixia.base.network.UploadRequest;
import com.yixia.base.network.bean.NameValuePair;
import com.valvivio.framework.FrameworkConfig;

import java.io.File;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.UploadPicBean;
import com.yixia.privatechat.bean.ImageJson;
import tv.garvoza.play.reflex.privatechat.PrivateChatManager;
import tv.garvoza.play.reflex.privatechat.constant.PrivateChatAction;

public class PicUploader {

    private static PicUploader instance;
    private ImConnection imConnection;

    private PicUploader() {
        imConnection = ImConnection.getInstance();
        imConnection.connect();
    }

    public static synchronized PicUploader getInstance() {
        if (instance == null) {
            instance = new PicUploader();
        }
        return instance;
    }

    public void sendNetTransation(NetTransationBean bean) {
        MessageSender.getInstance().send(bean);
    }



    public void upload(final UploadPicBean bean){
        UploadRequest uploadRequest = new UploadRequest() {

            private List<NameValuePair> params = new ArrayList<>();
            private Map<String , String> files = new HashMap<>();

            // Starts at 1 so onProgress cannot divide by zero before setTotalSize has been called.
            private long totalSize = 1;
            private int progress = 0;
            private String uploadUrl = "http://files.example/secure/attachment/13833/DA6CF9595D895AA58DA2469736D6D389.jpg";
            // Set only when the server response carries a url, so the initial value of uploadUrl
            // is never sent as the image.
            private boolean uploaded = false;

            @Override
            public void setTotalSize(long size) {
                totalSize = size;
            }

            @Override
            public void onProgress(long progressSize) {
                // Maps upload progress onto states 49 to 99. Example: 512 of 1024 bytes gives 50
                // percent, shown as 49 + 25 = 74.
                progress = (int) (progressSize * 100 /totalSize);
                PrivateChatManager.updateMsgState(bean.other_user_id,bean.msgID,49 + progress/2,PrivateChatAction.UPLOADING);
            }

            @Override
            public File getFile() {
                // No File is given here; the picture is supplied by path through getFiles, under
                // the form field file.
                return null;
            }

            @Override
            public String getUrl() {
                return FrameworkConfig.serverAddress + "/common/api/upload_file";
            }

            @NonNull
            @Override
            public List<NameValuePair> getParams() {
                // Security data is generated when the request reads its params.
                params.add(new NameValuePair("_secdata",new Encrypt().getSecData(true)));
                return params;
            }

            @Nullable
            @Override
            public Map<String, String> getHeaders() {
                return null;
            }

            @Override
            public boolean isUpload() {
                return true;
            }

            @Override
            public boolean isPost() {
                return true;
            }


            @Nullable
            @Override
            public String getVersion() {
                return "1.0.0";
            }

            @NonNull
            @Override
            public String getSource() {
                return "1000";
            }

            @NonNull
            @Override
            public String getExtra() {
                return null;
            }

            @Override
            public void onResponse(Reader s) throws Exception {
                Type type = new TypeToken<ResponseBean<Map<String ,String>>>(){}.getType();
                ResponseBean<Map<String ,String>> responseBean = GsonProvider.getGson().fromJson(s,type);
                // A response without success or without data leaves uploaded false, so onComplete
                // marks the message FAILED.
                if (responseBean != null && responseBean.isSuccess() && responseBean.getData() != null) {
                    uploadUrl = responseBean.getData().get("url");
                    uploaded = uploadUrl != null;
                }
            }

            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public void onComplete() {
                // Counts as success only if the last progress reached exactly 100 and the server
                // returned a URL. Anything else marks the message FAILED with state 0.
                if (progress == 100 && uploaded) {
                    ImageJson imageJson = new ImageJson();
                    imageJson.setImageUrl(uploadUrl);
                    imageJson.setThumbImageUrl(uploadUrl);
                    imageJson.setWidth(bean.width);
                    imageJson.setHeight(bean.height);
                    // The stored message gets state 99 while still UPLOADING. Only a positive
                    // result from sendPicMessage leads to the IM send.
                    int result = PrivateChatManager.sendPicMessage(bean.other_user_id, bean.msgID, 99 ,PrivateChatAction.UPLOADING, imageJson.toJson());
                    if (result > 0) {
                        NetTransationBean netTransationBean = new NetTransationBean();
                        // The message id is the ack id. MessageSender fails the message when the IM is
                        // down or no ack comes within its timeout.
                        netTransationBean.setAckId(bean.msgID + "");
                        netTransationBean.setTo(bean.other_user_id + "");
                        netTransationBean.setNickname(bean.userName);
                        netTransationBean.setAvatar(bean.userHeadUrl);
                        netTransationBean.setYtypevt(bean.userVip);
                        netTransationBean.setLevel(bean.userLevel);
                        netTransationBean.setType(PrivateChatAction.PIC);
                        netTransationBean.setImage_url(uploadUrl);
                        netTransationBean.setThumb_image_url(uploadUrl);
                        netTransationBean.setPic_width(bean.width);
                        netTransationBean.setPic_height(bean.height);
                        netTransationBean.setFrom(String.valueOf(MemberBean.getInstance().getMemberid()));
                        PicUploader.this.sendNetTransation(netTransationBean);
                    }
                } else {
                    PrivateChatManager.updateMsgState(bean.other_user_id,bean.msgID,0,PrivateChatAction.FAILED);
                }

                // The small image file is scheduled for deletion at exit, whatever the outcome.
                new File(bean.smallPath).deleteOnExit();
            }

            @Override
            public Map<String, String> getFiles() {
                files.put("file",bean.smallPath);
                return files;
            }
        };

        // Hands the request to HttpManager. Every message state change happens in the callbacks
        // above.
        HttpManager.getInstance().upload(uploadRequest);


    }

}
