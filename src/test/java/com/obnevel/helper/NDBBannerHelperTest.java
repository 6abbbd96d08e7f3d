/*
 * Robolectric tests of the banner for each type the server can choose. Type 1 adds an AdMob
 * AdView, type 2 an Audience Network AdView, and type 3 a custom ImageView whose settings and
 * image come from the test server. createBanner calls Guider's long onCreate overload directly,
 * skipping the gameinfo request. Each test finds the banner as the content frame's second child
 * and checks its visibility and FrameLayout gravity after show, close and position calls.
 */
package com.obnevel.helper;

import static com.obnevel.example.ExampleHost.idleUntil;
import static com.obnevel.example.ExampleHost.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnevel.Guider;
import com.obnevel.example.ExampleGame;
import com.obnevel.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Banners of each type that the server can choose, in the example game. */
@RunWith(RobolectricTestRunner.class)
public class NDBBannerHelperTest {

    private static ViewGroup content(ExampleGame game) {
        return game.findViewById(android.R.id.content);
    }

    private static View banner(ExampleGame game) {
        ViewGroup content = content(game);
        // Index 0 is the game's own view. Null means no banner was added.
        return content.getChildCount() > 1 ? content.getChildAt(1) : null;
    }

    private static void assertBanner(View banner, int visibility, int gravity) {
        assertEquals(visibility, banner.getVisibility());
        // Position is read from the layout gravity, which setBannerPosition changes whether the
        // banner is visible or hidden.
        assertEquals(gravity, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }

    /** The settings that getAdInfo hands on from the server, with no interstitials. */
    private static void createBanner(ExampleGame game, int type, boolean showNow) {
        // Only the banner type and showNow vary. showNow decides whether the banner starts
        // visible.
        Guider.Instance().onCreate(game, type, 0, 0, 0, 0, 0, "admob-banner", "admob-interstitial",
                "facebook-banner", "facebook-interstitial", showNow);
    }

    @Test
    public void adMobAndAudienceNetworkBannersShowCloseAndMove() throws Exception {
        // The gravity a new banner gets: bottom, centred horizontally.
        int bottom = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        for (int type = 1; type <= 2; type++) {
            // A fresh launch for each type, so each pass sees only its own banner.
            ExampleGame game = ExampleHost.launch(false, false, false).get();
            Guider guider = Guider.Instance();
            createBanner(game, type, false);
            View banner = banner(game);
            assertEquals(type == 1 ? com.google.android.gms.ads.AdView.class : com.facebook.ads.AdView.class,
                    banner.getClass());
            // Created with showNow false, the banner is added but left INVISIBLE.
            assertBanner(banner, View.INVISIBLE, bottom);
            guider.showBanner();
            assertBanner(banner, View.VISIBLE, bottom);
            guider.setBannerPosition(Gravity.TOP);
            assertBanner(banner, View.VISIBLE, Gravity.TOP);
            guider.closeBanner();
            assertBanner(banner, View.INVISIBLE, Gravity.TOP);
            guider.setBannerPosition(Gravity.BOTTOM);
            // Moving a hidden banner keeps it hidden.
            assertBanner(banner, View.INVISIBLE, Gravity.BOTTOM);
            // showBanner with a gravity moves and shows the banner in one call.
            guider.showBanner(Gravity.TOP);
            assertBanner(banner, View.VISIBLE, Gravity.TOP);
        }
    }

    @Test
    public void theCustomBannerShowsTheServersImageAndReportsViewAndClick() throws Exception {
        ExampleGame game = ExampleHost.launch(false, false, false).get();
        Guider guider = Guider.Instance();
        createBanner(game, 3, true);
        // The custom banner loads in the background. It is ready once the ImageView has a
        // drawable.
        assertTrue(idleUntil(() -> banner(game) != null && ((ImageView) banner(game)).getDrawable() != null));
        assertTrue(requested("https://203.0.113.20/leyo/com.obnevel/custom/CustomBanner.json"));
        assertTrue(requested("/leyo/com.obnevel/custom/banner.png"));
        // pushId 11 comes from the id in CustomBanner.json, since the third test answers id 13 and
        // gets pushId=13. It is reported as a view once shown.
        assertTrue(requested("gamelog.php?type=5&pushId=11"));
        View banner = banner(game);
        assertBanner(banner, View.VISIBLE, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        guider.closeBanner();
        guider.setBannerPosition(Gravity.TOP);
        assertBanner(banner, View.INVISIBLE, Gravity.TOP);
        guider.showBanner();
        assertBanner(banner, View.VISIBLE, Gravity.TOP);

        // A tap opens the ad's apkUrl and reports a click for the same id.
        banner.performClick();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.obnevel.othergame", opened.getDataString());
        assertTrue(idleUntil(() -> requested("gamelog.php?type=6&pushId=11")));
    }

    @Test
    public void aCustomBannerWithoutAnImageAddsNoBannerAndShowAndCloseDoNothing() throws Exception {
        ExampleGame game = ExampleHost.launch(false, false, false).get();
        // Cleared so the banner is built from the answer set below rather than from state left by
        // an earlier test.
        NDBBannerHelper._CustomBanner = null;
        ExampleHost.server.answers.put("/leyo/com.obnevel/custom/CustomBanner.json",
                "{\"id\":13,\"imageUrl\":\"\",\"apkUrl\":\"https://play.google.com/store\"}");
        createBanner(game, 3, true);
        Guider.Instance().showBanner();
        // The view report for id 13 is sent even though there is no image.
        assertTrue(idleUntil(() -> requested("gamelog.php?type=5&pushId=13")));
        // A wait and an idle give any late view a chance to be added before checking that only the
        // game's view is present.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content(game).getChildCount());
        // With no banner view present, closeBanner must still return without throwing.
        Guider.Instance().closeBanner();
    }
}
