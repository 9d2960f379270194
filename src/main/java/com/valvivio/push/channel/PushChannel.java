package com.valvivio.push.channel;

import android.content.Context;

/**
 * 渠道。
 * 如：每个PushChannel代表一个第三方推送渠道
 */
public interface PushChannel {

    /**
     * 注册
     */
    void register(Context context);

}
