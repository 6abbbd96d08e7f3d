package com.obnevel.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.obnevel.stub.BillingServiceStub;
import com.obnevel.stub.SdkServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The host's part around the example game, under Robolectric: the game's manifest values, the
 * phone-state permission, the billing stand-in bound, the SDK server stand-in with the proxy set,
 * and the main looper run.
 */
public class ExampleHost {
    /**
     * Put into the GAMEID meta-data below. getMetaInfo reads it back as "1024", and the settings
     * request carries it.
     */
    public static final int GAME_ID = 1024;
    public static SdkServerStub server;
    public static BillingServiceStub billing;

    /** Starts the SDK server stand-in once, with the JVM's proxy pointed at it, and clears it. */
    private static void startServer() throws IOException {
        if (server == null) {
            // The path is relative to the working directory the tests run in.
            server = new SdkServerStub(new File("stubs/www"));
            // The proxy is set once per JVM. Later launches reuse this server and only clear its
            // lists.
            server.useAsProxy();
        }
        // The lists are cleared on each launch, so requested() sees only the current test's
        // traffic.
        server.requests.clear();
        server.answers.clear();
    }

    /** Sets up the host before the game starts. */
    public static void prepare() throws IOException {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putInt("GAMEID", GAME_ID);
        metaData.putString("UMENG_APPKEY", "example-umeng-appkey");
        // getMetaInfo reads this bundle through getApplicationInfo with GET_META_DATA.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // Without this grant, getDeviceId and getSubscriberId could not read the telephony values.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        billing = new BillingServiceStub(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BillingServiceStub.BIND_ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
    }

    /** Starts the game with the parts it switches on, as the host would: created, started, resumed. */
    public static ActivityController<ExampleGame> launch(boolean ads, boolean billing, boolean gameServices)
            throws IOException {
        ExampleGame.adEnable = ads;
        ExampleGame.billingEnable = billing;
        ExampleGame.gameServiceEnable = gameServices;
        prepare();
        // setup drives the game through create, start and resume before it returns.
        return Robolectric.buildActivity(ExampleGame.class).setup();
    }

    /** Runs the main looper until done says so, 10 s at the most. */
    public static boolean idleUntil(BooleanSupplier done) {
        // The loop checks every 20 ms, so it gives up after roughly 500 checks.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure, never as success.
                return false;
            }
        }
        return false;
    }

    /** How many requests that contain text the server stand-in answered. */
    public static long requests(String text) {
        // The server thread appends to this list while tests read it, so every access locks the
        // list.
        synchronized (server.requests) {
            return server.requests.stream().filter(request -> request.contains(text)).count();
        }
    }

    /** Whether the server stand-in answered a request that contains text. */
    public static boolean requested(String text) {
        return requests(text) > 0;
    }
}
