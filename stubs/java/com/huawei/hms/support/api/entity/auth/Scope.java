// Stand-in for Huawei HMS 2.x Scope (com.huawei.hms.support.api.entity.auth).
package com.huawei.hms.support.api.entity.auth;

public class Scope {

    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }
}
