// Stand-in for Zego's ZegoUser (com.zego.zegoavkit2.entity).
package com.zego.zegoavkit2.entity;

public class ZegoUser {

    public final String userID;
    public final String userName;

    public ZegoUser(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }
}
