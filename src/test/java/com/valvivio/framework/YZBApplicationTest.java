/*
 * Checks under Robolectric that application start-up has filled YiXiaSDK's common request
 * parameters: the fixed app type, the app key, the DeviceInfo device id and a latitude of "0".
 */
package com.valvivio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valvivio.framework.device.DeviceInfo;
import com.yixia.base.BaseConstants;
import com.yixia.base.YiXiaSDK;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YZBApplicationTest {

    @Test
    public void startSetsUpTheSdkForEveryRequest() {
        Map<String, String> params = YiXiaSDK.getCommonParams();
        assertEquals("121", params.get("app_type"));
        assertEquals(BaseConstants.APP_KEY, params.get("app_key"));
        DeviceInfo device = new DeviceInfo(RuntimeEnvironment.getApplication());
        assertEquals(device.getDeviceId(), params.get("device_id"));
        // Without this check, an empty id on both sides would match and pass.
        assertFalse(params.get("device_id").isEmpty());
        assertEquals("0", params.get("latitude"));
    }
}
