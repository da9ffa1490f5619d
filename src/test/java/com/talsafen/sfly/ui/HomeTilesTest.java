/*
 * Drives the home screen's controls with Robolectric taps and follows where each tap leads.
 * Started activities are built from their intents and checked by title, toasts and popups by their
 * text, and the drawer by stepping its animation. Preferences and the test server's settings are
 * written directly to reach each user state: trial time, login, VIP, unlock and region. The VPN
 * running flag is a static field set by reflection and reset after each test, so later tests do
 * not inherit it.
 */
package com.talsafen.sfly.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;

import com.talsafen.sfly.AppTestSupport;
import com.talsafen.sfly.R;
import com.talsafen.sfly.dialog.NoAuthorityDialog;
import com.talsafen.sfly.manager.RemoteVpnSettings;
import com.talsafen.sfly.manager.SettingsManager;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.vpn.LocalVpnService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The home screen's tiles, buttons, line row, more popup and sign row. */
public class HomeTilesTest extends AppTestSupport {
    /**
     * The home activity that tap() and the assert helpers act on; each test assigns it before
     * tapping.
     */
    private Activity home;

    @After
    public void reset() { vpn(false); }

    @Test
    public void tilesAndTitleButtonsOpenTheirScreens() {
        home = startHome().get();
        String[] n = home.getResources().getStringArray(R.array.name_Arr);
        // Before login and with no trial time, the PC-speed tile starts nothing. A stored
        // uuid_life of 60 is then enough to open it, and after that value is removed, a login
        // opens it as well.
        tap(R.id.pc_accelerate);
        assertNull(nextStarted());
        prefs("user").edit().putLong("uuid_life", 60).commit();
        tap(R.id.pc_accelerate);
        opened(PCSpeedActivity.class, n[0]);
        prefs("user").edit().remove("uuid_life").commit();
        login("t1");
        tap(R.id.pc_accelerate);
        opened(PCSpeedActivity.class, n[0]);
        tap(R.id.ad_block);
        opened(AdBlockActivity.class, n[1]);
        tap(R.id.net_control);
        opened(NetControlActivity.class, n[3]);
        tap(R.id.vip_priority);
        opened(VipPriorityActivity.class, n[4]);
        tap(R.id.share_btn);
        opened(NoticesListActivity.class, home.getString(R.string.notices));
        tap(R.id.user_status_lin);
        opened(BuyVipActivity.class, home.getString(R.string.buy));
        // Here net_road_set and more_func each only show a toast, giving two toasts in all, with
        // the more-features tip last. No region is stored in this test, so no popup appears.
        tap(R.id.net_road_set);
        tap(R.id.more_func);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.more_func_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((Application) app).getLatestPopupWindow());
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        tap(R.id.menu_btn);
        // The drawer opens by animation, so the loop calls computeScroll and advances the main
        // looper 16 ms at a time, for at most 100 frames (1.6 s), until the drawer reports open.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(Gravity.START); i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void lineRowPicksARoadUnlessConnected() {
        home = startHome().get();
        String jp = home.getString(R.string.line_jp), auto = home.getString(R.string.netroad_set_road);
        // Row 2 of the road list picks Japan: it stores "jp" as the country and turns auto-route
        // off. Row 0 then returns to automatic with an empty country and the default icon.
        pickRoad(auto, 2);
        assertEquals("jp", SettingsManager.getInstance().getSelectedLineCountry());
        assertFalse(RemoteVpnSettings.isAutoRoute());
        assertLine(jp, R.drawable.line_jp);
        pickRoad(jp, 0);
        assertEquals("", SettingsManager.getInstance().getSelectedLineCountry());
        assertTrue(RemoteVpnSettings.isAutoRoute());
        assertLine(auto, R.drawable.line_default);
        // While the VPN reports running, the line row opens no picker and shows the
        // already-selected tip instead.
        vpn(true);
        tap(R.id.up_line);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals(home.getString(R.string.line_selected_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void morePopupUnlocksStepByStep() {
        // The stored "cn" region makes more_func open the popup instead of the tip toast seen in
        // the first test.
        prefs("user").edit().putString("region", "cn").commit();
        home = startHome().get();
        tap(R.id.more_func);
        PopupWindow popup = shadowOf((Application) app).getLatestPopupWindow();
        View box = popup.getContentView(), mark = box.findViewById(R.id.more_func_unlock_status);
        assertTrue(popup.isShowing());
        // The popup dims the window to half alpha, and each way of closing it restores alpha 1.
        assertEquals(0.5f, home.getWindow().getAttributes().alpha, 0);
        assertEquals(View.INVISIBLE, mark.getVisibility());
        // The unlock row escalates in steps. Logged out, it gives a login toast. Logged in without
        // VIP, it shows NoAuthorityDialog, whose confirm leads to the shop, where an unpaid
        // purchase leaves the user non-VIP.
        click(box, R.id.more_func_dialog_unlock_layout);
        assertEquals(home.getString(R.string.LoginFirst), ShadowToast.getTextOfLatestToast());
        login("t2");
        click(box, R.id.more_func_dialog_unlock_layout);
        NoAuthorityDialog buy = (NoAuthorityDialog) ShadowDialog.getLatestDialog();
        click(buy.getWindow().getDecorView(), R.id.confirm);
        assertFalse(buy.isShowing());
        Activity shop = opened(BuyVipActivity.class, home.getString(R.string.buy));
        click(shop.getWindow().getDecorView(), R.id.buy_btn);
        assertEquals(home.getString(R.string.buy_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isVip());
        makeVip(3600);
        // makeVip starts no screen by itself, so the next started intent must come from the
        // following unlock tap.
        assertNull(nextStarted());
        click(box, R.id.more_func_dialog_unlock_layout);
        assertFalse(popup.isShowing());
        assertEquals(1f, home.getWindow().getAttributes().alpha, 0);
        Activity unlock = opened(UnlockInternationlActivity.class, home.getString(R.string.unlock_international));
        click(unlock.getWindow().getDecorView(), R.id.unlock_btn);
        assertTrue(unlock.isFinishing() && UserManager.getInstance().isUnlocked());
        // Reopening reuses the same popup content, which now shows the unlocked mark. The unlock
        // row then only toasts and leaves the popup open, and the pull-down row closes it.
        tap(R.id.more_func);
        assertEquals(View.VISIBLE, mark.getVisibility());
        click(box, R.id.more_func_dialog_unlock_layout);
        assertEquals(home.getString(R.string.you_are_unlocked), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        click(box, R.id.pull_down_layout);
        assertFalse(popup.isShowing());
        assertEquals(1f, home.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void tilesShowTheirThreeLooks() {
        // Starting state: every feature flag on, a logged-in VIP user and the VPN running. So all
        // four tiles should show the open text, the main background colour and their "on" icons.
        prefs("remote_vpn").edit().putBoolean("pc_speed", true).putBoolean("ad_open", true).putBoolean("auto_route", false).commit();
        prefs("settings").edit().putBoolean("ui_pc_speed", true).putBoolean("net_control", true).commit();
        login("t3");
        makeVip(3600);
        vpn(true);
        ActivityController<MainActivity> c = startHome();
        home = c.get();
        int[] tiles = {R.id.pc_accelerate, R.id.ad_block, R.id.net_road_set, R.id.net_control};
        int[] on = {R.drawable.home_computer_on, R.drawable.home_adblock_on, R.drawable.home_link_on, R.drawable.home_web_on};
        int[] off = {R.drawable.home_computer_off, R.drawable.home_adblock_off, R.drawable.home_link_off, R.drawable.home_web_off};
        for (int i = 0; i < 4; i++) assertLook(tiles[i], R.string.mOpen, R.color.main_fragment_bg, on[i]);
        vpn(false);
        // Pause and resume make the screen read the state again. With the VPN off every icon turns
        // off, but only the PC-speed status drops to not-open; the other three keep their stored
        // flags.
        c.pause().resume();
        for (int i = 0; i < 4; i++) assertLook(tiles[i], i == 0 ? R.string.mNotOpen : R.string.mOpen, R.color.main_grid_stauts_color, off[i]);
        // Clearing remote_vpn and turning net_control off makes every status not-open. isUIPcSpeed
        // then reads false even though the settings file still holds ui_pc_speed true.
        prefs("remote_vpn").edit().clear().commit();
        prefs("settings").edit().putBoolean("net_control", false).commit();
        c.pause().resume();
        for (int i = 0; i < 4; i++) assertLook(tiles[i], R.string.mNotOpen, R.color.main_grid_stauts_color, off[i]);
        assertFalse(SettingsManager.getInstance().isUIPcSpeed());
    }

    @Test
    public void loginThenSignFromTheSignRow() {
        ActivityController<MainActivity> c = startHome();
        home = c.get();
        TextView row = (TextView) home.findViewById(R.id.sin_time_fragment);
        String signed = home.getString(R.string.signed);
        waitFor(() -> row.getText().toString().contains("+1"));
        // Logged out, the sign row opens the login screen. Home is paused as it would be behind
        // that screen, so the later resume reloads the row.
        tap(R.id.sin_lin);
        c.pause();
        Activity login = opened(LoginActivity.class, home.getString(R.string.login));
        click(login.getWindow().getDecorView(), R.id.login_btn);
        assertTrue(login.isFinishing() && UserManager.getInstance().isLoginStatus());
        assertFalse(UserManager.getInstance().isVip());
        // The server's sign gift is raised before resuming, so the reloaded row must change from
        // "+1" to "+2".
        server.settings.setProperty("sign.gift", "172800");
        c.resume();
        waitFor(() -> row.getText().toString().contains("+2"));
        tap(R.id.sin_lin);
        // A successful sign replaces the reward text with the signed label.
        waitFor(() -> signed.equals(row.getText().toString()));
        c.pause().resume(); // the signed row keeps its label at once
        assertEquals(signed, row.getText().toString());
    }

    /**
     * Opens the road picker from the line row and checks it names the current road. It then clicks
     * list row `row` and hands the picker's OK result back to home, as the framework would.
     */
    private void pickRoad(String current, int row) {
        tap(R.id.up_line);
        IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
        // Masking to the low 16 bits reads the caller's code 4 even when a fragment has packed its
        // own index into the upper bits.
        assertEquals(4, r.requestCode & 0xffff);
        Activity road = Robolectric.buildActivity(AppRoadSetActivity.class, r.intent).setup().get();
        assertTrue(((TextView) road.findViewById(R.id.road_current)).getText().toString().contains(current));
        ((ViewGroup) road.findViewById(R.id.road_list)).getChildAt(row).performClick();
        assertTrue(road.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(road).getResultCode());
        shadowOf(home).receiveResult(r.intent, Activity.RESULT_OK, shadowOf(road).getResultIntent());
    }

    private void assertLine(String name, int icon) {
        assertEquals(name, ((TextView) home.findViewById(R.id.line_name)).getText().toString());
        // The icon is identified by the resource id its drawable was created from, not by
        // comparing bitmaps.
        assertEquals(icon, shadowOf(((ImageView) home.findViewById(R.id.line_icon)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Checks one tile's status text, the status text colour and the resource id of its icon
     * drawable.
     */
    private void assertLook(int tile, int text, int color, int icon) {
        View t = home.findViewById(tile);
        TextView status = (TextView) t.findViewById(R.id.status_tv);
        assertEquals(home.getString(text), status.getText().toString());
        assertEquals(home.getResources().getColor(color), status.getCurrentTextColor());
        assertEquals(icon, shadowOf(((ImageView) t.findViewById(R.id.icon_imageview)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Takes the next started intent, checks its target class, builds that activity and checks its
     * title bar. The activity is returned so the caller can tap on it.
     */
    private Activity opened(Class<? extends Activity> screen, String title) {
        Intent i = nextStarted();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(screen, i).setup().get();
        assertEquals(title, ((TextView) a.findViewById(R.id.title_text)).getText().toString());
        return a;
    }

    private void tap(int id) {
        click(home.getWindow().getDecorView(), id);
    }

    /**
     * Sets the static running flag by reflection instead of starting the service, so the screens
     * read the VPN as connected or not.
     */
    private static void vpn(boolean on) {
        ReflectionHelpers.setStaticField(LocalVpnService.class, "running", on);
    }
}
