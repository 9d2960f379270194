package com.yixia.privatechat;

/**
 * MemberRule with the signed-in member's IM up and the private-chat store set up, and seed member
 * 20002 (阿木) on the IM server as "other".
 */
public class ChatRule extends MemberRule {

    public ChatTestSupport.OtherMember other;

    @Override
    protected void signedIn() {
        ChatTestSupport.connect(serverRule);
        other = ChatTestSupport.otherMember("20002");
    }

    @Override
    protected void after() {
        ChatTestSupport.leave(other);
    }
}
