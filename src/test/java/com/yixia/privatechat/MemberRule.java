package com.yixia.privatechat;

import com.google.gson.Gson;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import standin.server.ServerRule;
import standin.server.StandInServer;
import tv.garvoza.base.bean.MemberBean;

/** The stand-in server (ServerRule) with the app signed in as seed member 10001 (小鹿). */
public class MemberRule implements TestRule {

    public final ServerRule serverRule = new ServerRule();

    public StandInServer server() {
        return serverRule.server();
    }

    /** Runs once the member is signed in, before the test. */
    protected void signedIn() {
    }

    /** Runs after the test. */
    protected void after() {
    }

    @Override
    public Statement apply(final Statement base, Description description) {
        return serverRule.apply(new Statement() {
            @Override
            public void evaluate() throws Throwable {
                MemberBean.login(new Gson().fromJson(server().state().getAsJsonObject("members").get("10001"),
                        MemberBean.class));
                signedIn();
                try {
                    base.evaluate();
                } finally {
                    after();
                }
            }
        }, description);
    }
}
