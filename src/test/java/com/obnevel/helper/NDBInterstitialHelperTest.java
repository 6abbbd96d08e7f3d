/*
 * Checks which kind of interstitial shows at each position after Guider.onCreate sets the types.
 * AdMob and Audience Network shows are counted from the stub listeners' log lines under the tag
 * Silence. A custom interstitial is recognised by the FullScreenActivity intent it starts and the
 * config file it fetched. Log counts add up over a test, so later asserts expect the running
 * total.
 */
package com.obnevel.helper;

import static com.obnevel.example.ExampleHost.idleUntil;
import static com.obnevel.example.ExampleHost.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obnevel.Guider;
import com.obnevel.activity.FullScreenActivity;
import com.obnevel.domain.NInterstitial;
import com.obnevel.example.ExampleGame;
import com.obnevel.example.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Interstitials of the type that the server set for each position, in the example game. */
@RunWith(RobolectricTestRunner.class)
public class NDBInterstitialHelperTest {
    /**
     * logged matches these with equals, so the text, brackets included, must be exactly what the
     * listeners log.
     */
    private static final String ADMOB_OPENED = "【NDBAdmobInterstitialListener onAdOpened】";
    private static final String FACEBOOK_SHOWN = "【NDBFacebookInterstitialListener onInterstitialDisplayed】";

    private ExampleGame game;

    @Before
    public void startTheGame() throws Exception {
        game = ExampleHost.launch(false, false, false).get();
    }

    private static long logged(String message) {
        return ShadowLog.getLogsForTag("Silence").stream().filter(log -> log.msg.equals(message)).count();
    }

    private void assertCustomInterstitialStarted() {
        // The custom screen may start later than the show call, so this waits for it before taking
        // the intent.
        assertTrue(idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(requested("https://203.0.113.20/assets/com.obnevel/custom/CusomInterstitial.json"));
        assertEquals(12, intent.getIntExtra("id", 0));
        assertEquals("https://203.0.113.20/assets/com.obnevel/custom/interstitial.png", intent.getStringExtra("imageUrl"));
        assertEquals("https://play.google.com/store/apps/details?id=com.obnevel.othergame", intent.getStringExtra("apkUrl"));
    }

    @Test
    public void eachPositionShowsTheTypeThatTheServerSet() {
        Guider guider = Guider.Instance();
        // start AdMob, pause Audience Network, pass level custom, exit AdMob, other Audience Network
        guider.onCreate(game, 0, 1, 2, 3, 1, 2, "admob-banner", "admob-interstitial",
                "facebook-banner", "facebook-interstitial", false);
        // The start position shows during onCreate itself, before any showInterstitial call.
        assertEquals(1, logged(ADMOB_OPENED));
        guider.showInterstitial(101);
        assertEquals(1, logged(FACEBOOK_SHOWN));
        guider.showInterstitial(102);
        assertCustomInterstitialStarted();
        guider.showInterstitial(103);
        assertEquals(2, logged(ADMOB_OPENED));
        guider.showInterstitial();
        assertEquals(2, logged(FACEBOOK_SHOWN));
    }

    @Test
    public void anNInterstitialShowsOneOfItsType() {
        // With every position type 0, onCreate shows nothing, so the single AdMob open counted
        // below comes from the NInterstitial.
        Guider.Instance().onCreate(game, 0, 0, 0, 0, 0, 0, "admob-banner", "admob-interstitial",
                "facebook-banner", "facebook-interstitial", false);
        // Type 1 shows AdMob and type 3 the custom screen.
        new NInterstitial(1, "admob-interstitial").show();
        assertEquals(1, logged(ADMOB_OPENED));
        new NInterstitial(3, "custom").show();
        assertCustomInterstitialStarted();
    }
}
