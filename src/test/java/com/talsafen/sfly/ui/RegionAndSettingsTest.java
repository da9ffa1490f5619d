/*
 * Covers the first-use region screen, the region list reached from the drawer and the settings
 * screen, with preferences read and written directly. Each screen is followed by taking the next
 * started intent and building the target activity from it. The settings checks cover the download
 * switch, the notification switch with its service and notification, the version labels, the
 * outgoing link intents and the log upload, whose zipped body the test server keeps.
 */
package com.talsafen.sfly.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsafen.sfly.AppTestSupport;
import com.talsafen.sfly.R;
import com.talsafen.sfly.analysys.BootService;
import com.talsafen.sfly.utils.AppLog;
import com.talsafen.sfly.vpn.LocalVpnService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

/** The first-use region screen, the region list and the settings screen. */
public class RegionAndSettingsTest extends AppTestSupport {

    @Test
    public void firstStartChoosesRegion() {
        // A stored "middle-east" region does not skip the region screen on first start:
        // MainActivity finishes at once and starts SelectRegionActivity.
        prefs("user").edit().putString("region", "middle-east").commit();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent toRegion = nextStarted();
        assertEquals(SelectRegionActivity.class.getName(), toRegion.getComponent().getClassName());

        // Confirm without a choice: home, and the next start stays there.
        Activity region = Robolectric.buildActivity(SelectRegionActivity.class, toRegion).setup().get();
        assertEquals(app.getString(R.string.me_region), text(region, R.id.my_region));
        click(region, R.id.sure);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(region.isFinishing());
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());

        // A choice in the popup, then the update dialog: cancel only closes, confirm stores.
        prefs("SampleUser").edit().clear().commit();
        // Clearing SampleUser marks this as a first use again before the second pass.
        region = Robolectric.buildActivity(SelectRegionActivity.class, toRegion).setup().get();
        click(region, R.id.select_region);
        PopupWindow popup = shadowOf((Application) app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        click(content, R.id.select_china);
        String china = app.getString(R.string.china_region);
        assertEquals(china, text(content, R.id.my_region));
        assertEquals(china, text(region, R.id.my_region));
        assertFalse(popup.isShowing());
        while (nextStarted() != null) ;
        // Before this loop, the intents started so far are drained, so the final nextStarted sees
        // only the one from confirm. Each pass reopens the update dialog with sure, idling the
        // looper first because the dialog is shown through it. The dialog's message must name the
        // chosen region, and only confirm finishes the screen.
        for (int button : new int[]{R.id.cancel, R.id.confirm}) {
            click(region, R.id.sure);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains(china));
            click(dialog.getWindow().getDecorView(), button);
            assertFalse(dialog.isShowing());
            assertEquals(button == R.id.confirm, region.isFinishing());
        }
        // The confirm stored "cn", marked the region as chosen and cleared first use.
        assertEquals("cn", prefs("user").getString("region", ""));
        assertTrue(prefs("settings").getBoolean("region_select", false));
        assertFalse(prefs("SampleUser").getBoolean("isFirstUse", true));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(region.isFinishing());
    }

    @Test
    public void regionListFromDrawerMarksAndStores() {
        Intent open = fromDrawer(R.id.select_location_item);
        assertEquals(SelectRegionMainActivity.class.getName(), open.getComponent().getClassName());
        String[] ids = {"cn", "middle-east", "other"};
        int[] rows = {R.id.select_china, R.id.select_me, R.id.select_other};
        prefs("user").edit().putString("region", "other").commit();
        // Each pass reopens the list and checks that the mark sits on the region stored by the
        // previous pass. With "other" stored first, stored = (i + 2) % 3 gives 2, then 0, then 1,
        // which matches the row clicked the time before.
        for (int i = 0; i < 3; i++) {
            Activity list = Robolectric.buildActivity(SelectRegionMainActivity.class, open).setup().get();
            int stored = (i + 2) % 3;
            for (int j = 0; j < 3; j++) {
                // Each row's second child is its selected mark.
                View mark = ((LinearLayout) list.findViewById(rows[j])).getChildAt(1);
                assertEquals(j == stored, mark.getVisibility() == View.VISIBLE);
            }
            click(list, rows[i]);
            assertEquals(ids[i], prefs("user").getString("region", ""));
            assertTrue(prefs("settings").getBoolean("region_select", false));
            assertTrue(list.isFinishing());
        }
    }

    @Test
    public void settingsSwitches() {
        prefs("settings").edit().putBoolean("notification", false).commit();
        Activity s = settings();
        click(s, R.id.select_download);
        assertTrue(prefs("settings").getBoolean("high_speed_download", false));
        click(s, R.id.select_download);
        assertFalse(prefs("settings").getBoolean("high_speed_download", true));
        // While the VPN reports running, the download switch only shows a tip, and the stored
        // value stays false.
        ReflectionHelpers.setStaticField(LocalVpnService.class, "running", true);
        click(s, R.id.select_download);
        ReflectionHelpers.setStaticField(LocalVpnService.class, "running", false);
        assertEquals(app.getString(R.string.high_speed_download_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("settings").getBoolean("high_speed_download", true));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        int[] radios = {R.id.check_vpn_type1, R.id.check_vpn_type2, R.id.check_vpn_type3};
        for (int r : radios) assertFalse(s.findViewById(r).isEnabled()); // the stored off is shown
        // Toggles three times: on, off, on. Each on starts BootService, which the test runs by
        // hand so it posts its notification. Each off starts no service, and the notification
        // count drops back to zero.
        for (boolean on : new boolean[]{true, false, true}) {
            click(s, R.id.is_open_notification);
            assertEquals(on, prefs("settings").getBoolean("notification", !on));
            for (int r : radios) assertEquals(on, s.findViewById(r).isEnabled());
            Intent service = shadowOf((Application) app).getNextStartedService();
            if (on) {
                assertEquals(BootService.class.getName(), service.getComponent().getClassName());
                // startCommand(0, 1) passes no flags and start id 1.
                Robolectric.buildService(BootService.class, service).create().startCommand(0, 1);
            } else {
                assertNull(service);
            }
            assertEquals(on ? 1 : 0, shadowOf(nm).getAllNotifications().size());
        }
    }

    @Test
    public void settingsShowsVersionsSendsLinksAndLog() throws Exception {
        prefs("settings").edit().putInt("dns_config_version", 7).commit();
        Activity s = settings();
        assertEquals("1.0", text(s, R.id.version_name));
        assertEquals("7", text(s, R.id.config_id));
        String market = "market://details?id=" + app.getPackageName();
        // Each row holds the view id to click, the expected intent action and the expected data
        // string. The store row and the check-version row share the market link.
        Object[][] rows = {{R.id.website, Intent.ACTION_VIEW, app.getString(R.string.web_url)},
                {R.id.email, Intent.ACTION_SENDTO, "mailto:" + app.getString(R.string.app_email)},
                {R.id.go_to_google, Intent.ACTION_VIEW, market}, {R.id.check_version, Intent.ACTION_VIEW, market}};
        for (Object[] row : rows) {
            click(s, (Integer) row[0]);
            Intent sent = nextStarted();
            assertEquals(row[1], sent.getAction());
            assertEquals(row[2], sent.getDataString());
        }

        // A marker written through AppLog must appear in the uploaded log, which shows the upload
        // carries the current log.
        AppLog.logI("region-settings-marker");
        click(s, R.id.send_log);
        waitFor(() -> server.lastLog() != null);
        // The server keeps the uploaded bytes. They form a zip whose first entry, ui_message.text,
        // holds the log text.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.lastLog()));
        assertEquals("ui_message.text", zip.getNextEntry().getName());
        assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("region-settings-marker"));
    }

    /**
     * Starts home, opens the drawer directly, clicks an item and returns whatever that click
     * started, or null if it started nothing.
     */
    private Intent fromDrawer(int item) {
        MainActivity main = (MainActivity) startHome().get();
        main.openLeftLayout();
        click(main, item);
        return shadowOf(main).getNextStartedActivity();
    }

    private Activity settings() {
        Intent open = fromDrawer(R.id.menu_settings_item);
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
    }

    private void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
