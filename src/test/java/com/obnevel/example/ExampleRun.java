/*
 * A single Robolectric test that plays the example game end to end with ads, billing and game
 * services on. It prints a narrated transcript instead of asserting. step() prints only what
 * happened since the previous call, using two counters of log lines and server requests already
 * printed. showFullScreenAd plays Android's part: it builds the FullScreenActivity the game asked
 * for, waits for that ad's new view report, then taps its close button.
 */
package com.obnevel.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.obnevel.Guider;
import com.obnevel.activity.FullScreenActivity;
import com.obnevel.helper.NDBGameHelper;
import com.obnevel.listener.NDBIabListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Runs the example game under Robolectric as a player would, and prints each step, the SDK's log
 * and the requests that the SDK server stand-in answered: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /**
     * Indices into the log and the request list up to which step() has printed, so nothing is
     * printed twice.
     */
    private int printedLogs;
    private int printedRequests;

    /** Prints the SDK's log lines and the server's requests that came since the last step. */
    private void step(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(printedLogs, ShadowLog.getLogs().size())) {
            // Only lines beginning with 【 are printed, keeping the SDK's marker lines and dropping
            // other logging.
            if (item.msg.startsWith("【")) System.out.println("  log " + item.tag + ": " + item.msg);
        }
        printedLogs = ShadowLog.getLogs().size();
        // The list is locked while it is read because the server appends to it from another
        // thread. A subList over a list that changes would throw.
        synchronized (ExampleHost.server.requests) {
            for (String request : ExampleHost.server.requests.subList(printedRequests, ExampleHost.server.requests.size())) {
                System.out.println("  server answered " + request);
            }
            printedRequests = ExampleHost.server.requests.size();
        }
        // A null text prints only the pending output, flushing it after an action.
        if (text != null) System.out.println("> " + text);
    }

    /** The host starts the activity that the game asked for, as Android would. */
    private void showFullScreenAd(ExampleGame game) {
        // Waits up to 10 seconds. When nothing, or something other than FullScreenActivity, was
        // started, no ad is shown.
        ExampleHost.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent == null || !FullScreenActivity.class.getName().equals(intent.getComponent().getClassName())) return;
        // The view report carries the ad's id, for example type=5&pushId=12 for id 12.
        String view = "type=5&pushId=" + intent.getIntExtra("id", 0);
        // Earlier reports for the same id are counted first, so only a new report from this
        // showing ends the wait.
        long views = ExampleHost.requests(view);
        FullScreenActivity ad = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        ExampleHost.idleUntil(() -> ExampleHost.requests(view) > views);
        step("the custom full-screen ad shows " + intent.getStringExtra("imageUrl") + "; the player closes it");
        ad.findViewById(com.obnevel.R.id.wocai_xxxx).performClick();
        step(null);
    }

    @Test
    public void run() throws Exception {
        ActivityController<ExampleGame> controller = ExampleHost.launch(true, true, true);
        ExampleGame game = controller.get();
        // The banner image and the type 1 analytics request both show that start-up reached the
        // server.
        ExampleHost.idleUntil(() -> ExampleHost.requested("/banner.png") && ExampleHost.requested("type=1"));
        step("the game started; the settings came from the server; the start interstitial follows");
        showFullScreenAd(game);
        // Advances the main looper's clock by 500 ms so that work posted with a delay runs before
        // the content is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        android.view.ViewGroup content = game.findViewById(android.R.id.content);
        // Child 0 is the game's view and child 1 the banner.
        step("the game signed in; its content holds the game and the custom banner: "
                + content.getChildAt(0).getClass().getSimpleName() + ", " + content.getChildAt(1).getClass().getSimpleName());

        Guider guider = Guider.Instance();
        guider.startLevel("level-1");
        guider.finishLevel("level-1");
        step("level-1 started and finished (to Umeng)");
        // Positions 101 to 104 each ask for an interstitial. showFullScreenAd shows it when it is
        // the custom ad and otherwise moves on.
        for (int position = 101; position <= 104; position++) {
            step("showInterstitial(" + position + ")");
            guider.showInterstitial(position);
            showFullScreenAd(game);
        }
        guider.setBannerPosition(Gravity.TOP);
        guider.closeBanner();
        guider.showBanner();
        step("the banner moved to the top, closed and shown again");

        guider.submitScore("leaderboard-1", 4200);
        guider.unlockAchievement("achievement-1");
        // _GoogleApiClient is a private static field, read by reflection with get(null) to print
        // its scores and achievements.
        Field field = NDBGameHelper.class.getDeclaredField("_GoogleApiClient");
        field.setAccessible(true);
        GoogleApiClient client = (GoogleApiClient) field.get(null);
        step("the signed-in player submitted a score and unlocked an achievement; Play Games keeps "
                + client.scores + " and " + client.achievements);
        guider.showLeaderboards();
        // The leaderboards screen is started for a result, so it is read with
        // getNextStartedActivityForResult.
        step("the leaderboards screen: " + shadowOf(game).getNextStartedActivityForResult().intent.getAction());

        // The listener only prints. The billing service's answer arrives through one of its two
        // callbacks.
        guider.purchase("coins_100", "", new NDBIabListener() {
            public void onSuccess(String sku, String order) {
                System.out.println("  purchase succeeded: " + sku + " " + order);
            }

            public void onFailure(String sku, String msg) {
                System.out.println("  purchase failed: " + sku + " " + msg);
            }
        });
        step("purchase(coins_100) asked the billing service, which answers unpaid");

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        step("back key: the quit dialog says \"" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + "\"");
        // The positive button is Yes. Its click is handled on the main looper, which is idled
        // before isFinishing is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        step("Yes: the game is finishing: " + game.isFinishing());
        // Runs the rest of the lifecycle so Guider's pause, stop and destroy handlers run. Their
        // log lines are printed by the last step.
        controller.pause().stop().destroy();
        step(null);
    }
}
