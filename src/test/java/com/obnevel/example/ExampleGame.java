/*
 * An Activity that embeds Guider the way a game would. It shows a full-screen TextView, configures
 * Guider from three static switches, then calls Guider.onCreate. It forwards every lifecycle
 * callback and activity result to Guider.Instance(), and the back key opens Guider's quit dialog.
 * The switches are read only in onCreate, so a test must set them before the activity is built.
 */
package com.obnevel.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obnevel.Guider;

/**
 * A game's Activity as a game embeds Guider: its parts switched on, its lifecycle forwarded,
 * the back key to the quit dialog.
 */
public class ExampleGame extends Activity {
    // What this game switches on; a test may switch a part off before the game starts.
    public static boolean adEnable = true;
    public static boolean billingEnable = true;
    public static boolean gameServiceEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("Example game");
        // -1 is MATCH_PARENT for both width and height, so the game fills the content frame where
        // Guider later adds its banner.
        setContentView(game, new FrameLayout.LayoutParams(-1, -1));

        Guider guider = Guider.Instance();
        guider.setDebugEnable(true);
        guider.setAdEnable(adEnable);
        guider.setBillingEnable(billingEnable);
        guider.setGameServiceEnable(gameServiceEnable);
        // The setters run first so that onCreate sees which parts are switched on.
        guider.onCreate(this, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Guider.Instance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Guider.Instance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Guider.Instance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Guider.Instance().onStop();
    }

    @Override
    protected void onDestroy() {
        // Guider is torn down before the Activity's own onDestroy, the reverse of the other
        // callbacks, which call super first.
        Guider.Instance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Guider.Instance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Guider.Instance().onQuit();
            // Returning true consumes the key, so the default back handling does not finish the
            // activity. Only a choice in the quit dialog does.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
