/*
 * Drives sign-in, scores, achievements and their screens through Guider.Instance() and checks the
 * effects on the GoogleApiClient stub. Setup launches the example game, runs the main looper, then
 * reads the client that NDBGameHelper keeps in a static field, so the asserts see the same client
 * the helper calls. The checks cover the client's state, activities started for result, the latest
 * alert dialog and reconnection across stop, start and sign-in results.
 */
package com.obnevel.helper;

import static com.obnevel.example.ExampleHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.obnevel.Guider;
import com.obnevel.example.ExampleGame;
import com.obnevel.example.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Play Games services through the example game, with the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NDBGameHelperTest {
    private ActivityController<ExampleGame> controller;
    private ExampleGame game;
    private GoogleApiClient client;

    @Before
    public void startTheGame() throws Exception {
        controller = ExampleHost.launch(false, false, true);
        game = controller.get();
        // Lets 500 ms of main-looper work run so that the client is connected before the first
        // test checks isConnected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The field is read with get(null), which works only because it is static; renaming it or
        // making it an instance field makes every test fail in setup.
        Field field = NDBGameHelper.class.getDeclaredField("_GoogleApiClient");
        field.setAccessible(true);
        client = (GoogleApiClient) field.get(null);
    }

    /**
     * Reads the message of the most recently shown AlertDialog, so it sees the dialog that the
     * step just before it opened.
     */
    private static String latestDialogMessage() {
        return shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void aSignedInPlayerSubmitsScoresUnlocksAndSeesTheScreens() {
        Guider guider = Guider.Instance();
        assertTrue(client.isConnected());
        guider.submitScore("leaderboard-1", 4200);
        guider.unlockAchievement("achievement-1");
        // Long.valueOf matters here: a boxed int 4200 would be an Integer, which never equals the
        // Long that the stub's score map holds.
        assertEquals(Long.valueOf(4200), client.scores.get("leaderboard-1"));
        assertTrue(client.achievements.contains("achievement-1"));

        guider.showLeaderboards();
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", screen.intent.getAction());
        assertEquals(5001, screen.requestCode);
        guider.showAchievements();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(game).getNextStartedActivityForResult().intent.getAction());

        guider.signOut();
        assertFalse(client.isConnected());
        guider.showLeaderboards();
        assertEquals(game.getString(com.google.android.gms.R.string.leaderboards_not_available), latestDialogMessage());
        guider.showAchievements();
        assertEquals(game.getString(com.google.android.gms.R.string.achievements_not_available), latestDialogMessage());
        guider.submitScore("leaderboard-2", 1);
        assertFalse(client.scores.containsKey("leaderboard-2"));
        // The two screens started while signed in were already taken off the queue, so null shows
        // that the signed-out calls started nothing.
        assertEquals(null, shadowOf(game).getNextStartedActivityForResult());
        guider.signIn();
        assertTrue(client.isConnected());
    }

    @Test
    public void theClientFollowsStopStartAndASignInResult() {
        controller.pause().stop();
        assertTrue(idleUntil(() -> !client.isConnected()));
        controller.start();
        assertTrue(idleUntil(() -> client.isConnected()));
        Guider.Instance().signOut();
        // 9001 is the sign-in request code: a cancelled result leaves the player signed out, and
        // an OK result connects again.
        game.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertFalse(client.isConnected());
        game.onActivityResult(9001, Activity.RESULT_OK, null);
        assertTrue(client.isConnected());
    }

    @Test
    public void aFailedConnectionStartsItsResolutionOrShowsTheError() {
        PendingIntent resolution = PendingIntent.getActivity(game, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
        // A nonzero code with a resolution makes hasResolution true in the stub, so the helper
        // starts it for result; without a resolution it shows the error dialog instead.
        new NDBGameHelper.IOnConnectionFailedListener().onConnectionFailed(new ConnectionResult(4, resolution));
        assertEquals(9001, shadowOf(game).getLastIntentSenderRequest().requestCode);
        new NDBGameHelper.IOnConnectionFailedListener().onConnectionFailed(new ConnectionResult(4, null));
        assertEquals(game.getString(com.google.android.gms.R.string.signin_other_error), latestDialogMessage());
    }

    @Test
    public void withGameServicesOffNoCallReachesTheClient() {
        Guider guider = Guider.Instance();
        // With game services disabled, each call below is expected to do nothing, so the client
        // gets no score or achievement and stays connected after signOut.
        guider.setGameServiceEnable(false);
        guider.submitScore("leaderboard-1", 1);
        guider.unlockAchievement("achievement-2");
        guider.showLeaderboards();
        guider.signOut();
        assertTrue(client.scores.isEmpty());
        assertTrue(client.achievements.isEmpty());
        assertEquals(null, shadowOf(game).getNextStartedActivityForResult());
        assertTrue(client.isConnected());
    }
}
