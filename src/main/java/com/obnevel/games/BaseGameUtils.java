/*
 * Helpers for Google Play game services sign-in. One builds a single-button message dialog. The
 * other handles a failed GoogleApiClient connection: it starts the result's resolution under the
 * caller's requestCode, or it shows the error text. A started resolution reports back through the
 * activity's onActivityResult with that same requestCode.
 */
package com.obnevel.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * 游戏服务的通用方法：简单对话框、登录失败的处理
 */
public class BaseGameUtils {

    /**
     * The OK button has no listener, so a tap only dismisses the dialog. The dialog is created but
     * not shown, so callers must call show() themselves.
     */
    public static Dialog makeSimpleDialog(Activity activity, String text) {
        return new AlertDialog.Builder(activity).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    /**
     * 有解决方案时按requestCode启动它并返回true，否则显示errorText并返回false
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String errorText) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // 解决方案发送失败，重新连接
                client.connect();
                // Returns false even though a reconnect was started, so the caller knows no
                // resolution is pending. The reconnect's outcome arrives through the client's own
                // connection callbacks.
                return false;
            }
        }
        // Reached only when the result has no resolution. A failed resolution returns from the
        // catch above and shows no dialog.
        makeSimpleDialog(activity, errorText).show();
        return false;
    }
}
