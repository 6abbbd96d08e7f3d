package com.obnevel.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.obnevel.Guider;
import com.obnevel.listener.NDBIabListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Runs the example game under Robolectric as a player would, and prints the SDK's log and the
 * requests that the SDK server stand-in answered: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        ActivityController<ExampleGame> game = ExampleHost.launch();
        ExampleGame activity = game.get();
        Guider guider = Guider.Instance();
        ExampleHost.idleUntil(() -> ExampleHost.requested("/CusomInterstitial.json")
                && ExampleHost.requested("/banner.png"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ExampleHost.idleUntil(() -> ExampleHost.requested("type=1"));

        guider.startLevel("level-1");
        guider.finishLevel("level-1");
        for (int position = 101; position <= 104; position++) guider.showInterstitial(position);
        guider.setBannerPosition(android.view.Gravity.TOP);
        guider.closeBanner();
        guider.showBanner();

        guider.submitScore("leaderboard-1", 4200);
        guider.unlockAchievement("achievement-1");

        guider.purchase("coins_100", "", new NDBIabListener() {
            public void onSuccess(String sku, String order) {
                System.out.println("purchase succeeded: " + sku + " " + order);
            }

            public void onFailure(String sku, String msg) {
                System.out.println("purchase failed: " + sku + " " + msg);
            }
        });

        Intent started = shadowOf(activity).peekNextStartedActivity();
        System.out.println("last started activity: " + started);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.pause().stop().destroy();
        ExampleHost.idleUntil(() -> false);

        System.out.println("---- SDK log ----");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("【")) System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("---- requests answered by the SDK server stand-in ----");
        for (String request : ExampleHost.server.requests) System.out.println(request);
    }
}
