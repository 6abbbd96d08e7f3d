/*
 * Wraps a Google Play Games and Plus GoogleApiClient in static state tied to one activity, for
 * sign-in, leaderboards and achievements. onCreate stores the activity, then builds and connects
 * the client 500 ms later, so _GoogleApiClient is null until then; onStart and onStop connect and
 * disconnect through a single worker thread. A failed connection is handed to BaseGameUtils with
 * RC_SIGN_IN, and onActivityResult reconnects when that resolution returns RESULT_OK. Score and
 * achievement calls are dropped unless connected, and the two screens show a dialog instead.
 */
package com.obnevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.obnevel.games.BaseGameUtils;
import com.obnevel.util.LogUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NDBGameHelper {
    /**
     * Request code for the leaderboard and achievement screens; their results are not handled.
     */
    private static final int        RC_UNUSED            = 5001;
    /**
     * Request code passed to the connection failure resolution and matched in onActivityResult.
     */
    private static final int        RC_SIGN_IN           = 9001;
    private static final String     TAG                  = "NDBGameHelper";
    private static GoogleApiClient  _GoogleApiClient;
    private static Activity         _Context;
    /**
     * A single thread runs connect and disconnect in the order that onStart and onStop submit
     * them.
     */
    private static final Executor   _Worker              = Executors.newSingleThreadExecutor();
    
    public static void onCreate(Activity c) {
        LogUtils.info(TAG, "NDBGameHelper onCreate");        
        _Context = c;
        // Handler() binds to the calling thread's Looper, so onCreate must be called on a thread
        // that has one, such as the UI thread. The client is built only when the 500 ms delay
        // expires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                _GoogleApiClient = new GoogleApiClient.Builder(_Context)
                .addConnectionCallbacks(new IConnectionCallBack())
                .addOnConnectionFailedListener(new IOnConnectionFailedListener()).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API)
                .addScope(Games.SCOPE_GAMES).build();
                _GoogleApiClient.connect();                
            }             
        }, 500);
    }

    public static void onStart() {
        LogUtils.info(TAG, "NDBGameHelper onStart");
        _Worker.execute(new Runnable() {
            @Override
            public void run() {
                if (_GoogleApiClient != null) {
                    _GoogleApiClient.connect();                    
                }
            }
        });
    }
    
    public static void onStop() {
        LogUtils.info(TAG, "NDBGameHelper onStop");
        _Worker.execute(new Runnable() {
            @Override
            public void run() {
                if (_GoogleApiClient != null && _GoogleApiClient.isConnected()) {
                    _GoogleApiClient.disconnect();
                }
            }
        });
    }    
    
    /**
     * Only a successful sign-in resolution triggers a reconnect; cancels and other request codes
     * are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                _GoogleApiClient.connect();
            }
        }
    }

//--------------------------------------------------------------------------------------------------------------------------------------//
//  General function        
//--------------------------------------------------------------------------------------------------------------------------------------//    
    public static void submitScore(String leaderboardId, long score) {
        // Silently dropped when not connected, including during the first 500 ms after onCreate.
        if (isSignedIn()) {
            Games.Leaderboards.submitScore(_GoogleApiClient, leaderboardId, score);
        }
    }    

    public static void unlockAchievement(String achievementId) {
        if (isSignedIn()) {
            Games.Achievements.unlock(_GoogleApiClient, achievementId);                        
        }
    }

    public static void showLeaderboards() {
        if (isSignedIn()) {
            // The result arrives with RC_UNUSED, which onActivityResult ignores.
            _Context.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(_GoogleApiClient), RC_UNUSED);
        } else {
            BaseGameUtils.makeSimpleDialog(_Context, _Context.getString(R.string.leaderboards_not_available)).show();
        }
    }

    public static void showAchievements() {
        if (isSignedIn()) {
            _Context.startActivityForResult(Games.Achievements.getAchievementsIntent(_GoogleApiClient), RC_UNUSED);
        } else {
            BaseGameUtils.makeSimpleDialog(_Context, _Context.getString(R.string.achievements_not_available)).show();
        }
    }
    
    /**
     * signIn and signOut use the client directly, so they require onCreate's delayed task to have
     * built it.
     */
    public static void signIn() {
        _GoogleApiClient.connect();
    }

    public static void signOut() {
        if (_GoogleApiClient.isConnected()) {
            Games.signOut(_GoogleApiClient);
            _GoogleApiClient.disconnect();
        }
    }

    /**
     * The null check covers the window before the delayed build in onCreate.
     */
    private static boolean isSignedIn() {
        return (_GoogleApiClient != null && _GoogleApiClient.isConnected());
    }
    
//--------------------------------------------------------------------------------------------------------------------------------------//
//  Listener        
//--------------------------------------------------------------------------------------------------------------------------------------//
    static class IOnConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            LogUtils.info(TAG, "onConnectionFailed");
            // Passing RC_SIGN_IN routes any resolution result back through onActivityResult, which
            // reconnects on success.
            BaseGameUtils.resolveConnectionFailure(_Context, _GoogleApiClient, 
                    connectionResult, RC_SIGN_IN, _Context.getString(R.string.signin_other_error));
        }
    }

    static class IConnectionCallBack implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnected(Bundle connectionHint) {
            LogUtils.info(TAG, "onConnected");
        }

        @Override
        public void onConnectionSuspended(int cause) {
            LogUtils.info(TAG, "onConnectionSuspended");
            // Reconnects right away on suspension, whatever the cause.
            _GoogleApiClient.connect();
        }
    }
    
//--------------------------------------------------------------------------------------------------------------------------------------//
//  Handler        
//--------------------------------------------------------------------------------------------------------------------------------------//
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // No message codes are handled; every message falls through to the default branch.
            switch (msg.what) {
            default:
                // Do nothing
                break;
            }
        }
    };     
}
