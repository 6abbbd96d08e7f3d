/*
 * Calls the static readers in CommonUtils on the Robolectric application. Each is checked first in
 * its default state, then after values are set through the telephony, settings and package-manager
 * shadows or ExampleHost.prepare, to cover both its fallback and the value it returns.
 */
package com.obnevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obnevel.R;
import com.obnevel.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Device and app information as the SDK reads it. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void countriesFallBackToOtherAndTheNetworkCountryIsLowercased() {
        // Nothing is set on the shadow telephony manager yet, so both countries fall back to
        // other.
        assertEquals("other", CommonUtils.getSimCountryIso(app));
        assertEquals("other", CommonUtils.getNetworkCountryIso(app));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkCountryIso("VN");
        // VN comes back lowercased as vn.
        assertEquals("vn", CommonUtils.getNetworkCountryIso(app));
    }

    @Test
    public void resourceIdsAreFoundByNameAndUnknownNamesGiveZero() {
        assertEquals(R.drawable.loading_portrait, CommonUtils.reflectDrawable(app, "loading_portrait"));
        assertEquals(R.layout.wocai_full_screen, CommonUtils.reflectLayout(app, "wocai_full_screen"));
        assertEquals(R.id.wocai_xxxx, CommonUtils.reflectId(app, "wocai_xxxx"));
        // An unknown name gives 0, not an exception, so callers must check for 0 before using the
        // id.
        assertEquals(0, CommonUtils.reflectDrawable(app, "no_such_drawable"));
        assertEquals(0, CommonUtils.reflectId(app, "no_such_id"));
    }

    @Test
    public void gameIdComesFromTheMetaData() throws Exception {
        // With no game id in the metadata before prepare, the result is the empty string.
        assertEquals("", CommonUtils.getMetaInfo(app));
        ExampleHost.prepare();
        assertEquals(String.valueOf(ExampleHost.GAME_ID), CommonUtils.getMetaInfo(app));
    }

    @Test
    public void uniqueIdIsTheDeviceIdThenTheAndroidId() {
        // The permission is granted so that the device id can be read; with neither id set, the
        // two nulls join as strings into nullnull.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("nullnull", CommonUtils.getUniqueId(app));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The result is the device id followed by the Android id, with no separator.
        assertEquals("3569380356438099774d56d682e549c", CommonUtils.getUniqueId(app));
    }

    @Test
    public void installedPackagesLeaveSystemAppsOut() {
        for (String name : Arrays.asList("com.example.game", "com.example.system")) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            // Only the second package carries FLAG_SYSTEM, and only it is expected to be left out.
            info.applicationInfo.flags = name.endsWith("system") ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        assertTrue(CommonUtils.getInstalledPackage(app).contains("com.example.game"));
        assertFalse(CommonUtils.getInstalledPackage(app).contains("com.example.system"));
    }
}
