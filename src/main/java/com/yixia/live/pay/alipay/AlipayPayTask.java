/*
 * Pulls the resultStatus value out of an Alipay result string. The constructor splits on
 * semicolons, and for each part starting with resultStatus, valueOf takes the text between the
 * key's ={ and the last }.
 */
package com.yixia.live.pay.alipay;

import android.text.TextUtils;

/**
 * 解析支付宝 PayTask.pay 返回的结果串，形如 resultStatus={9000};memo={...};result={...}
 */
public class AlipayPayTask {

    private String resultStatus;

    public AlipayPayTask(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int start = part.indexOf(prefix);
        int end = part.lastIndexOf("}");
        // A part without the prefix or the closing brace gives an empty string, not null. For
        // example, resultStatus={9000} gives start 0 and end 18, so substring(14, 18) is 9000.
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return part.substring(start + prefix.length(), end);
    }

    /**
     * "9000" paid, "8000" being confirmed, "6001" cancelled, "6002" network error; null when the
     * result string carries none.
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
