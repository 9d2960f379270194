// Stand-in for Huawei HMS 2.x HuaweiIdSignInOptions (com.huawei.hms.support.api.hwid).
package com.huawei.hms.support.api.hwid;

public class HuaweiIdSignInOptions {

    public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new HuaweiIdSignInOptions();

    public static class Builder {

        /**
         * This stub ignores the options passed in, so build gives a plain instance rather than a
         * copy of them.
         */
        public Builder(HuaweiIdSignInOptions options) {
        }

        public HuaweiIdSignInOptions build() {
            return new HuaweiIdSignInOptions();
        }
    }
}
