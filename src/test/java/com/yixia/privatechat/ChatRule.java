package com.yixia.privatechat;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import standin.server.ServerRule;
import standin.server.StandInServer;

/**
 * The stand-in server (ServerRule), the app signed in as seed member 10001 with its IM up, and
 * seed member 10002 (阿木) on the IM server as "other".
 */
public class ChatRule implements TestRule {

    private final ServerRule serverRule = new ServerRule();
    public ChatTestSupport.OtherMember other;

    public StandInServer server() {
        return serverRule.server();
    }

    @Override
    public Statement apply(final Statement base, Description description) {
        return serverRule.apply(new Statement() {
            @Override
            public void evaluate() throws Throwable {
                ChatTestSupport.signIn(server(), "10001");
                other = ChatTestSupport.otherMember("10002");
                try {
                    base.evaluate();
                } finally {
                    ChatTestSupport.leave(other);
                }
            }
        }, description);
    }
}
