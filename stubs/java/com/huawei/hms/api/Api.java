// Stand-in for Huawei HMS 2.x Api (com.huawei.hms.api).
package com.huawei.hms.api;

/** Names one HMS service a client connects to. */
public class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getApiName() {
        return name;
    }
}
