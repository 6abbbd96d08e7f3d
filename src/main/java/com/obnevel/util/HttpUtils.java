/*
 * Network access for the SDK. One method fetches a URL with GET on a new background thread and
 * hands the UTF-8 body, or the exception, to an optional listener. The other forwards custom-ad
 * view and click reports to NDBAnalyticsHelper, using the context stored in Guider._Context. Each
 * fetch runs on its own thread, so listener callbacks never run on the UI thread and come in no
 * fixed order across calls.
 */
package com.obnevel.util;

import com.obnevel.Guider;
import com.obnevel.helper.NDBAnalyticsHelper;
import com.obnevel.listener.NDBHttpCallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：在子线程里GET，结果交给listener（回调不在UI线程）
 */
public class HttpUtils {
    /**
     * Type codes callers pass for a custom ad shown (5) or tapped (6). Any other type sends
     * nothing.
     */
    private static final int TYPE_PUSH  = 5;
    private static final int TYPE_CLICK = 6;

    public static void connect(final String url, final NDBHttpCallbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    // Both connecting and reading give up after 8 seconds. The resulting exception
                    // goes to onError.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    // HttpURLConnection throws here for an HTTP error status such as 404. Such
                    // responses therefore reach onError, not onFinish.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies the body in reads of up to 1024 bytes until read returns -1 at end of
                    // stream.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    // The body is decoded only once fully read, so a multibyte UTF-8 character
                    // split across two reads stays whole. An exception thrown inside onFinish is
                    // caught below and reported through onError as well.
                    if (listener != null) listener.onFinish(out.toString("UTF-8"));
                } catch (Exception e) {
                    if (listener != null) listener.onError(e);
                } finally {
                    // Runs after success and after failure alike, so the connection is released in
                    // both cases.
                    if (connection != null) connection.disconnect();
                }
            }
        }).start();
    }

    /**
     * 上报自定义广告的展示(5)或点击(6)
     */
    public static void connect(int id, int type) {
        if (type == TYPE_PUSH) {
            NDBAnalyticsHelper.sendPushInfo(Guider._Context, id);
        } else if (type == TYPE_CLICK) {
            NDBAnalyticsHelper.sendClickInfo(Guider._Context, id);
        }
    }
}
