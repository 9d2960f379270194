// Stand-in for Zego's ZegoAVKitCommon (com.zego.zegoavkit2).
package com.zego.zegoavkit2;

public class ZegoAVKitCommon {

    public enum ZegoRemoteViewIndex {
        First, Second, Third
    }

    public enum ZegoVideoViewMode {
        ScaleAspectFit, ScaleAspectFill, ScaleToFill
    }
}
