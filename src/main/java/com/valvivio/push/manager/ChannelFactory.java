/*
 * Creates push channel objects from a ChannelType, with a new instance on every call.
 */
package com.valvivio.push.manager;

import com.valvivio.push.PushLogger;
import com.valvivio.push.channel.GeTuiProvider;
import com.valvivio.push.channel.HuaweiPushChannel;
import com.valvivio.push.channel.JPushChannel;
import com.valvivio.push.channel.OppoPushChannel;
import com.valvivio.push.channel.PushChannel;
import com.valvivio.push.channel.UmengPushChannel;
import com.valvivio.push.channel.XiaomiPushChannel;

public class ChannelFactory {

    public enum ChannelType {
        JiGuang,
        XiaoMi,
        HuaWei,
        GeTui,
        Umeng,
        OPPO
    }

    public PushChannel getPushChannel(ChannelType type) {
        // Logs every request, including a null type, which prints "getPush:null".
        PushLogger.logError("getPush:" + type);
        if (type == ChannelType.XiaoMi) {
            return new XiaomiPushChannel();

        } else if(type == ChannelType.HuaWei) {
            return new HuaweiPushChannel();

        } else if(type == ChannelType.OPPO) {
            return new OppoPushChannel();

        }else if(type == ChannelType.GeTui) {
            return new GeTuiProvider();

        }else if(type == ChannelType.JiGuang) {
            return new JPushChannel();
        }
        // 其余类型（Umeng）
        return new UmengPushChannel();
    }
}
