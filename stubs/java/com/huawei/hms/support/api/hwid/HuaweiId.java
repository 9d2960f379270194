// Stand-in for Huawei HMS 2.x HuaweiId (com.huawei.hms.support.api.hwid): sign-in is a service not rebuilt here.
package com.huawei.hms.support.api.hwid;

import com.huawei.hms.api.Api;
import com.huawei.hms.support.api.entity.auth.Scope;

public class HuaweiId {

    public static final Api<HuaweiIdSignInOptions> SIGN_IN_API = new Api<>("HuaweiID.API");
    public static final Scope HUAEWEIID_BASE_SCOPE = new Scope("https://www.huawei.com/auth/account/base.profile");
}
