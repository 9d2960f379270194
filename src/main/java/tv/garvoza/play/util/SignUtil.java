/*
 * Builds the signing string from the parameters and hashes it with HashUtil.toMd5.
 */
package tv.garvoza.play.util;

import java.util.Map;
import java.util.TreeMap;

import tv.garvoza.base.util.HashUtil;

/**
 * 请求参数签名：按参数名排序后拼成 k=v&k=v，取 MD5（小写十六进制）。sign 本身不参与。
 */
public class SignUtil {

    public static String sign(Map<String, String> params) {
        StringBuilder plain = new StringBuilder();
        // The TreeMap copy sorts keys in String order, which is case-sensitive, so "B" comes
        // before "a". Values are appended without encoding.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // Null values are dropped, but empty ones stay as "k=". Example: {b=2, a=1, sign=x}
            // gives "a=1&b=2".
            if ("sign".equals(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            if (plain.length() > 0) {
                plain.append('&');
            }
            plain.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return HashUtil.toMd5(plain.toString());
    }
}
