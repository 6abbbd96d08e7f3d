/*
 * Reports game usage events to a remote log endpoint as GET query strings built on URL_USER, with
 * a type parameter that tells the events apart. onResume stamps start_time and reports the user;
 * onPause stamps end_time and reports the session length, so the two timestamps are static state
 * shared by that pair. Whether a user counts as new or active depends on the stored
 * GUIDER_USER_ID, which only send() writes, after the server answers "1".
 */
package com.obnevel.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obnevel.listener.NDBHttpCallbackListener;
import com.obnevel.util.CommonUtils;
import com.obnevel.util.HttpUtils;
import com.obnevel.util.LogUtils;
import com.obnevel.util.SharedPreferencesUtils;

public class NDBAnalyticsHelper {
    private static final String URL_USER               = "http://203.0.113.20/SDKManager/Game/gamelog.php?";
    private static final String GUIDER_USER_ID         = "GUIDER_USER_ID";
    /**
     * Written by onResume and onPause and read by sendOnlineTime; both are static, so a single
     * session span is tracked per process.
     */
    private static long         start_time;
    private static long         end_time               = 0;

    /**
     * Event codes sent as the type query parameter; the server tells events apart only by this
     * number.
     */
    private static final int    URL_TYPE_NEW_USER      = 1;
    private static final int  URL_TYPE_ACTIVE_USER   = 2;
    private static final int  URL_TYPE_ONLINE_TIME   = 3;
    private static final int  URL_TYPE_PLUGIN_ACTIVE = 4;
    private static final int  URL_TYPE_PUSH          = 5;
    private static final int  URL_TYPE_CLICK         = 6;

    public static void onResume(Context context) {
        start_time = System.currentTimeMillis();
        sendUserInfo(context);
    }

    public static void onPause(Context context) {
        end_time = System.currentTimeMillis();
        sendOnlineTime(context);
    }

    /**
     * Chuc nang nay dung de bao user nao la user moi, user nao la user active
     * 
     * @param context
     */
    public static void sendUserInfo(Context context) {
        // Starts as an active user. With no stored id yet the report becomes type 1, so each
        // launch sends type=1 until a "1" reply stores the id.
        int type = URL_TYPE_ACTIVE_USER;
        String deviceId = SharedPreferencesUtils.getString(context, GUIDER_USER_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            type = URL_TYPE_NEW_USER;
            deviceId = CommonUtils.getUniqueId(context);
        }         
        sendUserInfo(context, type);
    }

    /**
     * Send user info
     * 
     * @param context
     * @param type 1: new user, 2: active user
     */
    public static void sendUserInfo(Context context, int type) {
        // Falls back to the generated unique id when none is stored, so the deviceId parameter is
        // filled on a first launch too.
        String deviceId = SharedPreferencesUtils.getString(context, GUIDER_USER_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtils.getUniqueId(context);
        }
        String gameId = CommonUtils.getMetaInfo(context);
        String country = CommonUtils.getNetworkCountryIso(context);        
        String url = URL_USER + "type=" + type + "&gameId=" + gameId + "&deviceId=" + deviceId + "&country=" + country;
        send(context, url);
    }
    
    public static void sendOnlineTime(Context context) {
        // Example: onResume at 10000 ms and onPause at 55000 ms give 45000, which is above the
        // 30000 limit, so 45 seconds are sent.
        long onlineTime = end_time - start_time;
        // Send if online time is > 30 seconds
        if (onlineTime > 30*1000) {
            sendOnlineTime(context, onlineTime);
        }
    }

    public static void sendOnlineTime(Context context, long onlineTime) {
        String gameId = CommonUtils.getMetaInfo(context);
        // Integer division truncates, so 45999 ms is reported as 45.
        String url = URL_USER + "type=" + URL_TYPE_ONLINE_TIME + "&gameId=" + gameId + "&onlineTime=" + onlineTime/1000; /* We use seconds */
        send(context, url);
    }
    
    public static void sendPluginActive(Context context) {
        String deviceId = SharedPreferencesUtils.getString(context, GUIDER_USER_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtils.getUniqueId(context);
        }        
        String gameId = CommonUtils.getMetaInfo(context);
        String url = URL_USER + "type=" + URL_TYPE_PLUGIN_ACTIVE +"&gameId=" + gameId +  "&deviceId=" + deviceId;
        send(context, url);
    }    
    
    public static void sendPushInfo(Context context, int pushId) {
        String country = CommonUtils.getNetworkCountryIso(context);
        // Push and click events carry only the push id and country, with no game or device id.
        String url = URL_USER + "type=" + URL_TYPE_PUSH + "&pushId="+ pushId + "&country=" + country;
        send(context, url);
    }

    public static void sendClickInfo(Context context, int pushId) {
        String country = CommonUtils.getNetworkCountryIso(context);
        String url = URL_USER + "type=" + URL_TYPE_CLICK + "&pushId=" + pushId + "&country=" + country;
        send(context, url);
    }    
    


    /**
     * The request runs through HttpUtils with a callback. Any event whose reply is exactly "1"
     * stores the unique id, which turns later user reports into active ones.
     */
    public static void send(final Context context, String url) {
        HttpUtils.connect(url, new NDBHttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                // A response of "1" stores the unique id as the known user id
                if (!TextUtils.isEmpty(response) && response.equals("1")) {
                    SharedPreferencesUtils.putString(context, GUIDER_USER_ID, CommonUtils.getUniqueId(context));
                }
            }

            @Override
            public void onError(Exception e) {
                // Failures are only logged; the event is not retried.
                LogUtils.error(e.getMessage());
            }
        });
    }
    

}
