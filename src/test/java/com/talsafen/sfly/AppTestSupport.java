package com.talsafen.sfly;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import apiserver.ApiServer;
import com.talsafen.sfly.manager.ConfigState;
import com.talsafen.sfly.ui.MainActivity;
import com.talsafen.sfly.ui.MainFragment;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.sfly.widget.SpeedButton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Starts the API server stand-in on a free port for each test and points the app at it; helpers
 * to start the app past first use, to log in or make the user VIP (by code, among the tests
 * alone), and to wait for replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected ApiServer server;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        app = SFlyApplication.getInstance();
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream("stubs/apiserver/server.properties")) {
            settings.load(in);
        }
        server = new ApiServer(settings);
        int port = server.start(0);
        prefs("settings").edit().putString("api_url", "http://localhost:" + port + "/").commit();
        ConfigState.getInstance().setHasHost(false);
        ConfigState.getInstance().setHasConfig(false);
        SpeedButton.canStartSpeed = true;
        ReflectionHelpers.setStaticField(LocalVpnService.class, "running", false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected android.content.SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected void login(String token) {
        prefs("user").edit().putBoolean("login", true).putString("token", token).commit();
    }

    /** Sets VIP by code, as the app itself never grants it. */
    protected void makeVip(long lifeSeconds) {
        prefs("user").edit().putBoolean("vip", true).putLong("vip_life", lifeSeconds).commit();
    }

    protected ActivityController<MainActivity> startHome() {
        prefs("SampleUser").edit().putBoolean("isFirstUse", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    protected MainFragment fragment(Activity activity) {
        return (MainFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected Intent nextStarted() {
        return shadowOf((android.app.Application) app).getNextStartedActivity();
    }

    protected void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
    }
}
