/*
 * Robolectric tests of FullScreenActivity, opened with the id, imageUrl and apkUrl extras that the
 * interstitial helper passes. Before each test the example game is launched with every part off,
 * so the SDK has a context and the test server is running. The ad loads its image from that
 * server. The tests check the orientation placeholder, the view and click reports, and the intent
 * a tap starts.
 */
package com.obnevel.activity;

import static com.obnevel.example.ExampleHost.idleUntil;
import static com.obnevel.example.ExampleHost.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obnevel.R;
import com.obnevel.example.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The custom full-screen ad, started from the example game as the interstitial helper starts it. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {
    /**
     * A tap on a loaded ad is expected to open exactly this URL.
     */
    private static final String APK_URL = "https://play.google.com/store/apps/details?id=com.obnevel.othergame";

    @Before
    public void startTheGame() throws Exception {
        ExampleHost.launch(false, false, false);
    }

    /**
     * setup() takes the activity through create, start and resume, so the image load has begun
     * when the test starts checking.
     */
    private static FullScreenActivity open(String image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                .putExtra("id", 12)
                .putExtra("imageUrl", "https://203.0.113.20/assets/com.obnevel/custom/" + image)
                .putExtra("apkUrl", APK_URL);
        return Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
    }

    @Test
    public void anImageThatFailsShowsItsOrientationsPlaceholderOpensNothingAndCloses() {
        // Runs once per orientation because the placeholder differs: loading_portrait for port,
        // loading_landscape for land.
        for (String orientation : new String[] {"port", "land"}) {
            RuntimeEnvironment.setQualifiers("+" + orientation);
            FullScreenActivity ad = open("missing.png");
            ImageView image = ad.findViewById(R.id.wocai_image);
            // The ad closes itself when its image cannot be loaded.
            assertTrue(idleUntil(ad::isFinishing));
            assertTrue(requested("/custom/missing.png"));
            assertEquals(orientation.equals("port") ? R.drawable.loading_portrait : R.drawable.loading_landscape,
                    shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());
            // After a failed load, a tap starts nothing and no request for id 12 is sent, neither
            // view nor click.
            image.performClick();
            assertNull(shadowOf(ad).getNextStartedActivity());
            assertFalse(requested("pushId=12"));
            // Clearing the request log means the second orientation's checks see only its own
            // requests.
            ExampleHost.server.requests.clear();
        }
    }

    @Test
    public void onceTheImageHasLoadedTheXCloses() {
        FullScreenActivity ad = open("interstitial.png");
        // The view report for id 12 marks the image as loaded. A tap before that would test the
        // unloaded state instead.
        assertTrue(idleUntil(() -> requested("gamelog.php?type=5&pushId=12")));
        ad.findViewById(R.id.wocai_xxxx).performClick();
        // The close button finishes the ad at once and sends no click report.
        assertTrue(ad.isFinishing());
        assertNull(shadowOf(ad).getNextStartedActivity());
        assertFalse(requested("type=6"));
    }

    @Test
    public void aTapOnTheLoadedImageOpensTheApkReportsTheClickAndCloses() {
        FullScreenActivity ad = open("interstitial.png");
        assertTrue(idleUntil(() -> requested("gamelog.php?type=5&pushId=12")));
        ad.findViewById(R.id.wocai_image).performClick();
        Intent opened = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(APK_URL, opened.getDataString());
        assertTrue(ad.isFinishing());
        // The click report goes out in the background, so it is awaited after the activity has
        // already finished.
        assertTrue(idleUntil(() -> requested("gamelog.php?type=6&pushId=12")));
    }
}
