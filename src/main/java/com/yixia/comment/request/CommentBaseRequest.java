/*
 * Shared base for the comment and count requests here. It makes them uncached POSTs, takes scheme
 * and host from CommentSdk, and offers helpers that subclasses call before submission to add the
 * common SDK parameters, paging and api_id. execute hops onto the Android main thread before
 * running the network request, and does so only once per instance. When a result arrives,
 * shouldDeliverResult logs it; for codes 100401 or 100402 it refreshes auth and resubmits this
 * same instance once instead of delivering.
 */
package com.yixia.comment.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yixia.base.network.AuthManager;
import com.yixia.base.network.NetworkRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.base.network.bean.NameValuePair;
import com.yixia.comment.CommentException;
import com.yixia.comment.CommentSdk;
import com.yixia.comment.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

/**
 * 评论Request 基类
 *
 */
class CommentBaseRequest<T> extends NetworkRequest<T> {

    @Override
    public boolean shouldCache() {
        return false;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {

    }

    /**
     * Guards the single auth retry. Once cleared it stays false for this instance, so whatever the
     * resubmitted request returns is delivered.
     */
    private boolean retryAllowed = true;

    /**
     * 认证失败(100401/100402)时重新认证并重试一次
     *
     * @return false 表示已重试, 不再分发结果
     */
    @Override
    public boolean shouldDeliverResult() {
        logRequestResult();
        if (response == null || response.getResult() == 10000) {
            //返回值为10000 直接返回不管
            return true;
        }

        if (!retryAllowed) {
            return true;
        }


        if (response != null && (response.getResult() == 100401 || response.getResult() == 100402)) {
            //重试
            retryAllowed = false;
            // If refreshAuth() returns false nothing is resubmitted, and this result is delivered
            // as is.
            if (AuthManager.getInstance().refreshAuth()) {
                // Removes any _p and _s entries from the list getParams returns before
                // resubmitting, so the second attempt does not carry the first attempt's values
                // under those names.
                final Iterator<NameValuePair> iterator = getParams().iterator();
                while (iterator.hasNext()) {
                    final NameValuePair next = iterator.next();
                    if ("_p".equals(next.getName()) || "_s".equals(next.getName())) {
                        iterator.remove();
                    }
                }
                RequestManager.getInstance().resubmit(this);
                // Returning false keeps this response from the callback; the resubmitted run
                // delivers instead.
                return false;
            }
        }

        return true;
    }

    @Override
    protected String getHost() {
        // Falls back to an empty host if CommentSdk throws CommentException; getScheme follows the
        // same pattern.
        String url = "";
        try {
            url = CommentSdk.getInstance().getHost();
        } catch (CommentException e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    protected String getScheme() {
        String scheme = "";
        try {
            scheme = CommentSdk.getInstance().getScheme();
        } catch (CommentException e) {
            e.printStackTrace();
        }
        return scheme;
    }

    @Override
    protected String getPath() {
        return null;
    }

    /**
     * 是否已执行请求
     */
    private boolean subscribed;

    @Override
    public void execute() {
        // Only the first call schedules work; later calls on the same instance do nothing. The
        // empty Observable completes at once, and observeOn moves that completion onto the main
        // thread, where super.execute runs.
        if (!subscribed) {
            io.reactivex.Observable.empty().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnComplete(new io.reactivex.functions.Action() {
                @Override
                public void run() {
                    CommentBaseRequest.super.execute();
                    Logger.log("YXCommentRequest doOnCompleted");
                }
            }).subscribe();
            subscribed = true;
        }
    }

    /**
     * 打印日志 请求结果
     */
    private void logRequestResult() {
        final StringBuilder builder = new StringBuilder();
        builder.append("YXCommentRequest.onRequestResult");

        builder.append(" url=").append(getUrl());
        if (getParams() != null) {
            builder.append("\nparams=[");
            for (NameValuePair nvp : getParams()) {
                builder.append(nvp.getName()).append(" = ").append(nvp.getValue()).append("\n");
            }
            builder.setLength(builder.length() - 1);
            builder.append("]");
        }
        if (getSensitiveParams() != null && getSensitiveParams().keySet() != null) {
            builder.append("\nsensitiveParams=[");
            // Only the keys are logged; each value is replaced with ***.
            for (String key : getSensitiveParams().keySet()) {
                //敏感参数不输出具体值
                builder.append(key).append(" = ").append("***").append("\n");
            }
            builder.setLength(builder.length() - 1);
            builder.append("]");
        }
        builder.append("\nresult=[").append(response).append("]");
        builder.append("\nmsg=[").append(response != null ? response.getMsg() : null).append("]");
        Logger.log("YXCommentRequest.onRequestResult para=" + builder.toString());
    }

    /**
     * 配置通用参数
     */
    public void addCommonParams() {
        // Parameters are added one at a time. If CommentSdk throws partway, the earlier ones stay
        // on the request, the rest are skipped, and the caller is not told.
        try {
            addSensitiveParam("comment_sdk_version", CommentSdk.getInstance().getSdkVersion());
            addSensitiveParam("app_key", CommentSdk.getInstance().getAppKey());
            addSensitiveParam("business_key", CommentSdk.getInstance().getBusinessKey());
            addParam("source", CommentSdk.getInstance().getSource());
        } catch (CommentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置通用的分页参数
     *
     * @param page
     * @param limit
     */
    public void addPagingParams(int page, int limit) {
        // Common parameters come from here, so callers need no separate addCommonParams call.
        // Example: page 1 and limit 20 become the strings "1" and "20".
        addCommonParams();
        //设置分页参数
        addParam("page", "" + page);
        //设置分页数目
        addParam("limit", "" + limit);
    }


    /**
     * 将Reader中的流 取出并转化为String, 遇到空行即停止
     *
     * @param reader
     * @return
     */
    public static String readToString(@Nullable Reader reader) throws IOException {
        final StringBuilder stringBuilder = new StringBuilder();
        String content = "";
        if (null != reader) {
            final BufferedReader bufferedReader = new BufferedReader(reader);
            String fileContent = "";
            // Lines are joined without separators, and reading ends at the first empty line or at
            // the end of the stream. Example: "a\nb\n\nc" yields "ab". A null reader yields an
            // empty string.
            while (!TextUtils.isEmpty((fileContent = bufferedReader.readLine()))) {
                stringBuilder.append(fileContent);
            }
            content = stringBuilder.toString();
        }
        Logger.log("YXCommentRequest convertReaderToString:" + content);
        return content;
    }

    /**
     * 根据类型设置api_id
     *
     * @param apiId
     */
    protected void addApiId(int apiId) {
        // Only exactly 0 maps to api_id 1; every other value, negatives included, maps to 2.
        if (0 == apiId) {
            // 类型为0时 api_id 为1
            addSensitiveParam("api_id", "1");
        } else {
            // 其他情况 api_id 为2
            addSensitiveParam("api_id", "2");
        }
    }

}
