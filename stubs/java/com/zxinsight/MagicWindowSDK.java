// Stand-in for MagicWindow's MagicWindowSDK (com.zxinsight): deep-link service not rebuilt here.
package com.zxinsight;

public class MagicWindowSDK {

    private static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }

    public static MWConfiguration getConfiguration() {
        return configuration;
    }
}
