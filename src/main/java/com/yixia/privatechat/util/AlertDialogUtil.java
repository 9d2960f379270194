/*
 * Retries and completes sending of chat messages. retryMsg shows a confirm dialog; on confirm it
 * reloads the stored message and friend, marks the message as sending, fills a NetTransationBean
 * and dispatches by message type. Text goes straight to DaoBiz.sendToService. Images and audio
 * whose path lacks "http" are first uploaded through uploadSmallPic or uploadAudio. Gifts re-run
 * the paid P2pChatBuyGiftsRequest. Each step records state and a progress value through
 * MessageBiz.setSendMsgState: 0 on failure, 99 while waiting on the server and 100 on a gift's
 * success.
 */
package com.yixia.privatechat.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yixia.base.util.ToastUtil;
import com.yixia.privatechat.bean.AudioJson;
import com.yixia.privatechat.bean.GiftJson;
import com.yixia.privatechat.bean.ImageJson;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.bean.UserBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.network.AudioUploadFileRequest;
import com.yixia.privatechat.network.ImageUploadFileRequest;
import com.yixia.privatechat.request.P2pChatBuyGiftsRequest;

import java.io.File;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.WalletBean;

public class AlertDialogUtil {



    /**
     * 重试弹框
     */
    public static void retryMsg(final Context context,final long friendID,final int msgID){
        // With a msgID of 0 the positive button does nothing, and the negative button only
        // dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage("")
                .setPositiveButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //这里把状态调成正在发送
                        if(msgID!=0){
                            // If either the message or the friend can no longer be loaded, the
                            // message is marked failed with progress 0 and nothing is sent.
                            final MsgBean msgBean=MessageBiz.getOneMsg(msgID);
                            final UserBean user=DaoBiz.getUser(context,friendID);
                            if(msgBean==null||user==null){
                                if(msgID!=0){
                                    MessageBiz.setSendMsgState(friendID, msgID, 0, MsgTypeUtil.MSG_SEND_FAIL);
                                }
                                return;
                            }
                            // Progress 99 with MSG_SENDING shows the retry as in flight. Upload
                            // callbacks later overwrite it with their own progress, starting from
                            // 49.
                            MessageBiz.setSendMsgState(friendID, msgID, 99, MsgTypeUtil.MSG_SENDING);
                            final NetTransationBean netTransationBean=new NetTransationBean();
                            // The message id travels as the ack id string, and the friend id as
                            // "to". The upload callbacks parse them back with Integer.parseInt and
                            // Long.parseLong to update the same stored row.
                            netTransationBean.setAckId(msgID+"");
                            netTransationBean.setTo(String.valueOf(msgBean.getFriendidmemberid()));
                            netTransationBean.setNickname(user.getUserName());
                            netTransationBean.setAvatar(user.getUserHeadUrl());
                            netTransationBean.setYtypevt(user.getVip());
                            netTransationBean.setLevel(user.getLevel());
                            netTransationBean.setType(msgBean.getMessagetype());
                            if(msgBean.getMessagetype() == MsgTypeUtil.TEXT){
                                netTransationBean.setMessage(msgBean.getMessage());
                                DaoBiz.sendToService(netTransationBean);
                            }else if(msgBean.getMessagetype() == MsgTypeUtil.IMAGE){
                                ImageJson imageJson=ImageJson.toBean(msgBean.getMessage());
                                netTransationBean.setImage_url(imageJson.getImageUrl());
                                netTransationBean.setThumb_image_url(imageJson.getThumbImageUrl());
                                netTransationBean.setPic_width(imageJson.getWidth());
                                netTransationBean.setPic_height(imageJson.getHeight());
                                // A URL without "http" in any letter case is treated as a local
                                // file still to upload. Otherwise the image was already uploaded
                                // and the packet is sent directly.
                                if(!netTransationBean.getImage_url().toLowerCase().contains("http")){
                                    uploadSmallPic(context,netTransationBean);
                                }else {
                                    DaoBiz.sendToService(netTransationBean);
                                }
                            }else if(msgBean.getMessagetype() == MsgTypeUtil.AUDIO){
                                AudioJson audioJson=AudioJson.toBean(msgBean.getMessage());
                                netTransationBean.setRecoder_url(audioJson.getRecoderURL());
                                netTransationBean.setRecoder_time(audioJson.getSeconds());
                                // Same rule as for images, applied to the recording path.
                                if(!netTransationBean.getRecoder_url().toLowerCase().contains("http")){
                                    uploadAudio(context,netTransationBean);
                                }else {
                                    DaoBiz.sendToService(netTransationBean);
                                }
                            }else if(msgBean.getMessagetype() == MsgTypeUtil.GIFT){
                                final GiftJson giftJson=GiftJson.toBean(msgBean.getMessage());
                                // Gifts are not sent as a chat packet here; the payment request
                                // decides the outcome. Its onFinish marks 100/success, or
                                // 0/failure plus a toast of the server message. The scid is fixed
                                // to "0".
                                new P2pChatBuyGiftsRequest(){
                                    @Override
                                    public void onFinish(boolean isSuccess, String msg, WalletBean data) {
                                        if (isSuccess) {
                                            MessageBiz.setSendMsgState(friendID, msgID, 100, MsgTypeUtil.MSG_SEND_SUCCESS);
                                        } else {
                                            MessageBiz.setSendMsgState(friendID, msgID, 0, MsgTypeUtil.MSG_SEND_FAIL);
                                            ToastUtil.show(context, msg);
                                        }
                                    }
                                }.start(msgBean.getFriendidmemberid(), MemberBean.getInstance().getMemberid(), giftJson.getGiftId(), MemberBean.getInstance().getLastloginip(),"0");
                            }
                        }


                    }
                })
                .setNegativeButton("", null)
                .show();
    }

    /**
     * Uploads the local image at getImage_url. Upload progress 0–100 maps to stored progress
     * 49–99; for example, 50 gives 50/2+49 = 74. On success the returned URL replaces both the
     * full and thumbnail URLs, in the stored message JSON and in the packet, which is then sent.
     * On failure the message is marked failed.
     */
    public static void uploadSmallPic(final Context context,final NetTransationBean netTransationBean){

        new ImageUploadFileRequest(){
            @Override
            public void sendProgressChanged(int progress) {
                MessageBiz.setSendMsgState(Long.parseLong(netTransationBean.getTo()), Integer.parseInt(netTransationBean.getAckId()),progress/2+49,MsgTypeUtil.MSG_SENDING);
            }

            @Override
            public void onFinish(boolean isSuccess, String msg, String data) {
                if(isSuccess){
                    // deleteOnExit only schedules removal of the local file for when the VM exits;
                    // it does not delete it now.
                    File f =  new File(netTransationBean.getImage_url());
                    if(f != null){
                        f.deleteOnExit();
                    }
                    ImageJson imageJson=new ImageJson();
                    imageJson.setImageUrl(data);
                    imageJson.setThumbImageUrl(data);
                    imageJson.setWidth(netTransationBean.getPic_width());
                    imageJson.setHeight(netTransationBean.getPic_height());
                    // The stored message is rewritten with the returned URL before sending. If
                    // that URL contains "http", a later retry skips the upload and sends directly.
                    MessageBiz.setSendMsgState(Long.parseLong(netTransationBean.getTo()),Integer.parseInt(netTransationBean.getAckId()),99,MsgTypeUtil.MSG_SENDING,imageJson.toJson());
                    netTransationBean.setImage_url(data);
                    netTransationBean.setThumb_image_url(data);
                    DaoBiz.sendToService(netTransationBean);
                }else {
                    MessageBiz.setSendMsgState(Long.parseLong(netTransationBean.getTo()),Integer.parseInt(netTransationBean.getAckId()),0,MsgTypeUtil.MSG_SEND_FAIL);
                }

            }
        }.start(netTransationBean.getImage_url());
    }

    /**
     * Follows the same flow as uploadSmallPic for recordings, but without progress updates.
     */
    public static void uploadAudio(final Context context,final NetTransationBean netTransationBean){

        new AudioUploadFileRequest(){
            @Override
            public void sendProgressChanged(int progress) {

            }

            @Override
            public void onFinish(boolean isSuccess, String msg, String data) {
                // An ack id of 0 is treated as failure even when the upload itself succeeded.
                if(isSuccess&&Long.parseLong(netTransationBean.getAckId())!=0){
                    File f =  new File(netTransationBean.getRecoder_url());
                    if(f != null){
                        f.deleteOnExit();
                    }
                    AudioJson json=new AudioJson();
                    json.setRecoderURL(data);
                    json.setSeconds(netTransationBean.getRecoder_time());
                    // The stored audio JSON keeps the duration and swaps in the returned URL, so a
                    // later retry can send it without uploading again.
                    MessageBiz.setSendMsgState(Long.parseLong(netTransationBean.getTo()), Integer.parseInt(netTransationBean.getAckId()), 99, MsgTypeUtil.MSG_SENDING, json.toJson());
                    netTransationBean.setRecoder_url(data);
                    DaoBiz.sendToService(netTransationBean);
                }else {
                    MessageBiz.setSendMsgState(Long.parseLong(netTransationBean.getTo()),Integer.parseInt(netTransationBean.getAckId()),0,MsgTypeUtil.MSG_SEND_FAIL);
                }

            }
        }.start(netTransationBean.getRecoder_url());
    }

}
