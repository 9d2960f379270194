/*
 * Runs the system ping command and reports whether it exited with status 0, copying each output
 * line and status note into an optional StringBuffer.
 */
package com.yixia.live.utils;

import com.sina.weibo.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingUtil {
    /**
     * 参数一：ping的IP参数二.ping的次数参数三（主要是为了获取ping的输出内容）
     * */
    public static boolean ping(String ipAddress, int pingTimes, StringBuffer cmdInfo) {
        int i;
        BufferedReader in = null;
        Process p = null;
        Runtime r = Runtime.getRuntime();
        String pingCommand = "ping -c " + pingTimes + " " + ipAddress;
        try {
            // 执行命令并获取输出
            p = r.exec(pingCommand);
            if (p == null) {
                LogUtil.e("ping--", "ping fail:process is null.");
                appendLine(cmdInfo, "ping fail:process is null.");
                return false;
            }

            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String content = null;

            // 逐行检查输出
            while ((content = in.readLine()) != null) {
                LogUtil.i("ping--", content);
                appendLine(cmdInfo, content);
            }

            // 判断是否连通
             if (p.waitFor() == 0) {
                LogUtil.i("ping--", "exec cmd success:"+pingCommand);
                appendLine(cmdInfo, "exec cmd success:"+pingCommand);
                i = 1;
            } else {
                LogUtil.e("ping--", "exec cmd fail.");
                appendLine(cmdInfo, "exec cmd fail.");
                i = 0;
            }
             LogUtil.i("ping--", "exec finished.");
             appendLine(cmdInfo, "exec finished.");

        } catch (IOException e) {
            LogUtil.e("ping--", e.toString());
            i = 0;
        } catch (InterruptedException e) {
            LogUtil.e("ping--", e.toString());
            i = 0;
        } finally {
            LogUtil.i("ping--", "ping exit.");
            // The process is destroyed and the reader closed on every path, including the early
            // return and both exceptions.
            if (p != null) {
                p.destroy();
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.e("ping--", e.toString());
                }
            }
        }
        // i is set on every path that reaches here, and it is 1 only after a zero exit.
        return (i == 1 ? true : false);
    }

    private static void appendLine(StringBuffer buffer, String line) {
        if(buffer != null) {
            buffer.append(line+"\n");
        }
    }
}
