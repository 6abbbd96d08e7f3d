/*
 * Robolectric tests that drive Guider through ExampleGame, launched by ExampleHost with chosen
 * parts switched on. Results are checked through the test server's request log, started
 * activities, the view tree, SharedPreferences, the log and alert dialogs. Asynchronous work is
 * awaited with idleUntil, which runs the main looper until a condition holds or 10 seconds pass. A
 * wrapping assertTrue therefore fails on timeout instead of hanging.
 */
package com.obnevel;

import static com.obnevel.example.ExampleHost.idleUntil;
import static com.obnevel.example.ExampleHost.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnevel.activity.FullScreenActivity;
import com.obnevel.example.ExampleGame;
import com.obnevel.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Start-up, level analytics and debug, and the quit dialog, through the example game. */
@RunWith(RobolectricTestRunner.class)
public class GuiderTest {

    @Test
    public void startUpFetchesTheSettingsAndSetsUpTheAds() throws Exception {
        // Only ads are on, so start-up fetches the settings without binding billing or signing in.
        ExampleGame game = ExampleHost.launch(true, false, false).get();
        // The server stand-in sets a custom banner (3) and a custom start interstitial (3).
        assertTrue(idleUntil(() -> requested("/SDKManager/Game/gameinfo.php?gameId=" + ExampleHost.GAME_ID)));
        // The interstitial is requested as an activity start on the game. Waiting until one is
        // pending keeps getNextStartedActivity from returning null.
        assertTrue(idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null));
        Intent interstitial = shadowOf(game).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), interstitial.getComponent().getClassName());
        // The id extra carries the custom interstitial's id. The default 0 would mean the extra
        // was missing.
        assertEquals(12, interstitial.getIntExtra("id", 0));
        // pushId 11 is the custom banner's id. Its view report (type 5) shows the banner was
        // displayed.
        assertTrue(idleUntil(() -> requested("type=5&pushId=11")));
        ViewGroup content = game.findViewById(android.R.id.content);
        // The content frame holds the game's TextView at index 0 and, once added, the banner at
        // index 1.
        assertTrue(idleUntil(() -> content.getChildCount() == 2));
        assertTrue(content.getChildAt(1) instanceof ImageView);
    }

    @Test
    public void withAdsOffNoSettingsAreFetched() throws Exception {
        ExampleHost.launch(false, false, false);
        // A gamelog request proves start-up ran far enough to send analytics. The missing gameinfo
        // request below is then not just a request that has not happened yet.
        assertTrue(idleUntil(() -> requested("gamelog.php?type=")));
        assertFalse(requested("gameinfo.php"));
    }

    @Test
    public void levelsReachUmengAndDebugSwitchesTheLog() throws Exception {
        ActivityController<ExampleGame> game = ExampleHost.launch(false, false, false);
        Guider guider = Guider.Instance();
        // Umeng keeps the level in play when the game pauses; a failed or finished level is over.
        SharedPreferences cache = game.get().getSharedPreferences("um_g_cache", 0);
        guider.startLevel("1");
        guider.finishLevel("1");
        game.pause();
        // A fixed wait is used because the check is that a key never appears. idleUntil can only
        // wait for something that does happen.
        Thread.sleep(500);
        assertFalse(cache.contains("single_level"));
        game.resume();
        guider.startLevel("2");
        guider.failLevel("2");
        game.pause();
        Thread.sleep(500);
        assertFalse(cache.contains("single_level"));
        game.resume();
        guider.startLevel("3");
        game.pause();
        // Level 3 is left open, so pausing stores it as the current level.
        assertTrue(idleUntil(() -> "3".equals(cache.getString("stat_game_level", null))));

        // Clears earlier log lines so the checks below see only what onStop writes.
        ShadowLog.clear();
        guider.setDebugEnable(false);
        guider.onStop();
        // With debug off, onStop writes nothing under the Silence tag. With debug on, its first
        // line there is the onStop marker.
        assertTrue(ShadowLog.getLogsForTag("Silence").isEmpty());
        guider.setDebugEnable(true);
        guider.onStop();
        assertEquals("【Guider onStop】", ShadowLog.getLogsForTag("Silence").get(0).msg);
    }

    @Test
    public void quitDialogFinishesStaysOrRates() throws Exception {
        ExampleGame game = ExampleHost.launch(false, false, false).get();
        // ExampleGame sends the back key to Guider.onQuit, which shows the quit dialog.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Quit Game ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs anything the click posted to the main looper before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());

        String page = "https://play.google.com/store/apps/details?id=com.obnevel";
        // A null event works because ExampleGame looks only at the key code.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no Play Store app registered, the neutral button opens the store page through a
        // plain VIEW intent.
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());

        // With the Play Store installed, its URL handler opens the page.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Main");
        // Registering a launcher activity for the Play Store package makes the same button target
        // the store's URL handler instead.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(store,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        game.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent storePage = shadowOf(game).getNextStartedActivity();
        assertEquals("com.google.android.finsky.activities.LaunchUrlHandlerActivity",
                storePage.getComponent().getClassName());
        assertEquals(page, storePage.getDataString());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
