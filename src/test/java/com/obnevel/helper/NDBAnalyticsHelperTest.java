/*
 * Robolectric tests of the reports that reach gamelog.php as ExampleGame starts, pauses and
 * resumes. They are matched in the test server's request log by type: 1 and 2 for a new and an
 * active user, 3 for online time, 4 for plugin active, and 5 and 6 for ad view and click. Every
 * test switches ads, billing and game services off.
 */
package com.obnevel.helper;

import static com.obnevel.example.ExampleHost.idleUntil;
import static com.obnevel.example.ExampleHost.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnevel.example.ExampleGame;
import com.obnevel.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Usage analytics to the SDK server stand-in, as the example game's lifecycle sends them. */
@RunWith(RobolectricTestRunner.class)
public class NDBAnalyticsHelperTest {
    /**
     * The path prefix shared by every report. The tests append the type and query parameters.
     */
    private static final String LOG = "/SDKManager/Game/gamelog.php?";

    @Test
    public void aNewUserBecomesActiveOnceTheServerAnswersOne() throws Exception {
        ActivityController<ExampleGame> game = ExampleHost.launch(false, false, false);
        SharedPreferences prefs = game.get().getSharedPreferences("guider", Context.MODE_PRIVATE);
        // GUIDER_USER_ID is stored once the reply to the type 1 report marks the user active.
        assertTrue(idleUntil(() -> prefs.contains("GUIDER_USER_ID")));
        assertTrue(requested(LOG + "type=1&gameId=" + ExampleHost.GAME_ID + "&deviceId=nullnull&country=other"));
        // After a pause and resume with a stored user, type 2 is sent.
        game.pause().resume();
        assertTrue(idleUntil(() -> requested(LOG + "type=2&gameId=" + ExampleHost.GAME_ID)));
    }

    @Test
    public void aUserStaysNewWhileTheServerAnswersOtherThanOne() throws Exception {
        // prepare() is called by hand instead of launch(), so an answer can be set after prepare()
        // clears answers and before the game starts.
        ExampleGame.adEnable = false;
        ExampleGame.billingEnable = false;
        ExampleGame.gameServiceEnable = false;
        ExampleHost.prepare();
        // Every gamelog request is now answered 0, so the user is never stored and stays new.
        ExampleHost.server.answers.put("/SDKManager/Game/gamelog.php", "0");
        ActivityController<ExampleGame> game = Robolectric.buildActivity(ExampleGame.class).setup();
        assertTrue(idleUntil(() -> ExampleHost.requests("type=1&") == 1));
        // Gives the reply to the first report time to be handled before the resume sends the next
        // one.
        Thread.sleep(300);
        game.pause().resume();
        assertTrue(idleUntil(() -> ExampleHost.requests("type=1&") == 2));
        assertFalse(requested("type=2&"));
        assertFalse(game.get().getSharedPreferences("guider", Context.MODE_PRIVATE).contains("GUIDER_USER_ID"));
    }

    @Test
    public void onlineTimeIsSentOnlyAboveThirtySecondsInSeconds() throws Exception {
        ActivityController<ExampleGame> game = ExampleHost.launch(false, false, false);
        // This first pause comes well under 30 seconds after start, so it sends no type 3. The
        // final check therefore counts exactly one.
        game.pause().resume();
        Field start = NDBAnalyticsHelper.class.getDeclaredField("start_time");
        start.setAccessible(true);
        // Moving start_time back 45.5 s makes the next pause report onlineTime=45: 45500 ms
        // divided by 1000 and cut to whole seconds.
        start.setLong(null, System.currentTimeMillis() - 45_500);
        game.pause();
        assertTrue(idleUntil(() -> requested(LOG + "type=3&gameId=" + ExampleHost.GAME_ID + "&onlineTime=45")));
        assertEquals(1, ExampleHost.requests("type=3&"));
    }

    @Test
    public void pluginPushAndClickAreReportedAsFourFiveSix() throws Exception {
        ExampleGame game = ExampleHost.launch(false, false, false).get();
        // Called directly rather than through the lifecycle. Each call sends its own report in the
        // background.
        NDBAnalyticsHelper.sendPluginActive(game);
        NDBAnalyticsHelper.sendPushInfo(game, 7);
        NDBAnalyticsHelper.sendClickInfo(game, 8);
        assertTrue(idleUntil(() -> requested(LOG + "type=4&gameId=" + ExampleHost.GAME_ID + "&deviceId=nullnull")
                && requested(LOG + "type=5&pushId=7&country=other")
                && requested(LOG + "type=6&pushId=8&country=other")));
    }
}
