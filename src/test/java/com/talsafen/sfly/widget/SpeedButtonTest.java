/*
 * Robolectric tests of the SpeedButton on MainActivity's home screen: tapping start or stop,
 * answering the VPN consent request, and running the LocalVpnService intents the button sent
 * through a service built here, since Robolectric only records started services. LocalVpnService's
 * static running flag is set by reflection to fake a live tunnel, and it is reset after each test
 * together with ShadowVpnService's prepare result. Tiles count as lit when their text colour is
 * main_fragment_bg. Delayed work, such as the click guard and the start timeout, is passed by
 * advancing the main looper's clock with idleFor.
 */
package com.talsafen.sfly.widget;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.talsafen.sfly.AppTestSupport;
import com.talsafen.sfly.R;
import com.talsafen.sfly.data.event.VipChangeEvent;
import com.talsafen.sfly.manager.ConfigState;
import com.talsafen.sfly.manager.RemoteVpnSettings;
import com.talsafen.sfly.manager.SettingsManager;
import com.talsafen.sfly.ui.*;
import com.talsafen.sfly.utils.Constants;
import com.talsafen.sfly.utils.NetUtils;
import com.talsafen.sfly.vpn.LocalVpnService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Starting and stopping the VPN with the SpeedButton, from MainActivity. */
public class SpeedButtonTest extends AppTestSupport {
    /**
     * When given to ShadowVpnService.setPrepareResult, prepare() returns it, so the button must
     * ask for consent; the same object is later passed to receiveResult to answer that request.
     */
    private final Intent consent = new Intent("consent");

    @After
    public void reset() {
        // Back to null, which makes prepare() report consent already given for the next test.
        ShadowVpnService.setPrepareResult(null);
        running(false);
    }

    private static void running(boolean on) {
        ReflectionHelpers.setStaticField(LocalVpnService.class, "running", on);
    }

    /** The next LocalVpnService intent with this action, skipping others; null if none. */
    private Intent service(String action) {
        // Drains the recorded services in order; intents with other actions are consumed, so a
        // later call cannot find them.
        for (Intent i; (i = shadowOf((Application) app).getNextStartedService()) != null; )
            if (("com.talsafen.sfly.vpn." + action).equals(i.getAction())) return i;
        return null;
    }

    private void runService(Intent intent) {
        assertNotNull(intent);
        // A new service per intent, with onStartCommand run once; setRunning then broadcasts
        // ACTION_STATUS, which MainActivity passes on to the fragment.
        Robolectric.buildService(LocalVpnService.class, intent).create().startCommand(0, 1);
    }

    private static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static TextView tile(Activity a, int id) {
        return (TextView) a.findViewById(id).findViewById(R.id.status_tv);
    }

    private static boolean lit(TextView t) {
        return t.getCurrentTextColor() == t.getResources().getColor(R.color.main_fragment_bg);
    }

    private void start(Activity a) {
        click(a.findViewById(R.id.speed_btn), R.id.start_speed_btn);
    }

    private void askedPermission(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // 100 is the request code that MainActivity forwards to MainFragment.onActivityResult.
        assertEquals(100, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void opened(Class<?> screen) {
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void vipStartAskPermissionRunStopThenRefuse() {
        login("t");
        makeVip(86400);
        // ad_open in remote_vpn makes the ad-block tile light up while the VPN runs.
        prefs("remote_vpn").edit().putBoolean("ad_open", true).commit();
        ShadowVpnService.setPrepareResult(consent);
        Activity a = startHome().get();
        TextView ad = tile(a, R.id.ad_block);
        start(a);
        // The progress dialog is shown while the host list and config are fetched and is expected
        // to close once consent is asked for.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        askedPermission(a);
        assertFalse(progress.isShowing());
        // The server's two hosts are stored joined by SEPARATOR:
        // "node1.sfly.test;node2.sfly.test".
        assertEquals("node1.sfly.test" + Constants.SEPARATOR + "node2.sfly.test",
                SettingsManager.getInstance().getHostIps());
        assertEquals(1, SettingsManager.getInstance().getDNSConfigVersion());
        assertFalse(lit(ad));

        shadowOf(a).receiveResult(consent, Activity.RESULT_OK, null);
        // Chronometer keeps whether it was started in its private mStarted field, read by
        // reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(a.findViewById(R.id.chronometer), "mStarted"));
        runService(service("START"));
        assertTrue(NetUtils.isVpnRealConnected());
        assertEquals(VISIBLE, vis(a, R.id.stop_speed_btn));
        assertEquals(VISIBLE, vis(a, R.id.chronometer));
        assertEquals(INVISIBLE, vis(a, R.id.start_speed_btn));
        assertTrue(lit(ad));

        // Three seconds pass first so the stop tap is not refused as too fast, as
        // clickGuardAndStartTimeout shows a quick second tap is.
        idleFor(3);
        click(a.findViewById(R.id.speed_btn), R.id.stop_speed_btn);
        runService(service("STOP"));
        assertFalse(NetUtils.isVpnRealConnected());
        assertEquals(VISIBLE, vis(a, R.id.start_speed_btn));
        assertEquals(GONE, vis(a, R.id.chronometer));
        assertFalse(lit(ad));

        // Next run: same server version, so the changed config is not downloaded; then refuse.
        String md5 = SettingsManager.getInstance().getDNSConfigMd5();
        server.settings.setProperty("dns.config", "changed");
        // Clearing hasConfig makes the next start fetch the config again, so the stored md5
        // staying put shows the download was skipped.
        ConfigState.getInstance().setHasConfig(false);
        idleFor(3);
        start(a);
        askedPermission(a);
        assertEquals(md5, SettingsManager.getInstance().getDNSConfigMd5());
        // Refusing consent sends no START and leaves the start layout.
        shadowOf(a).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertNull(service("START"));
        assertEquals(VISIBLE, vis(a, R.id.start_speed_btn));
        assertEquals(GONE, vis(a, R.id.stop_speed_btn));
    }

    /**
     * Each tap opens a prompt dialog whose button is expected to lead on: a guest to
     * LoginActivity, a logged-in user without VIP to BuyVipActivity, and a VIP with 0 seconds left
     * to BuyVipActivity through confirm.
     */
    @Test
    public void promptsForGuestNonVipNoLifeAndNoNetwork() {
        Activity a = startHome().get();
        start(a);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.reload);
        opened(LoginActivity.class);
        login("t");
        start(a);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.reload);
        opened(BuyVipActivity.class);
        makeVip(0);
        start(a);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm);
        opened(BuyVipActivity.class);

        // A null active network is the no-network case, which shows the not_have_net title and
        // message instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(a);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.not_have_net), ((TextView) d.findViewById(R.id.title_message)).getText().toString());
        assertEquals(a.getString(R.string.not_have_net1), ((TextView) d.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void wrongMd5StartsNoService() {
        login("t");
        makeVip(86400);
        server.settings.setProperty("dns.md5", "00000000000000000000000000000000");
        Activity a = startHome().get();
        start(a);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waiting for the progress dialog to close, since neither consent nor the service is asked
        // for in this case.
        waitFor(() -> !progress.isShowing());
        assertNull(service("START"));
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals(VISIBLE, vis(a, R.id.start_speed_btn));
    }

    @Test
    public void clickGuardAndStartTimeout() {
        login("t");
        makeVip(86400);
        ShadowVpnService.setPrepareResult(consent);
        Activity a = startHome().get();
        start(a);
        askedPermission(a);
        // Cancelling the first consent request leaves the button idle; the tap right after it is
        // refused with ClickTooFast.
        shadowOf(a).receiveResult(consent, Activity.RESULT_CANCELED, null);
        start(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.ClickTooFast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        ShadowVpnService.setPrepareResult(null); // already approved
        idleFor(3);
        start(a);
        shadowOf(Looper.getMainLooper()).idle();
        // With prepare() returning null no consent screen is needed and START is sent at once.
        assertNotNull(service("START"));
        // Until the service reports, the stop button reads starting_vpn.
        assertEquals(a.getString(R.string.starting_vpn), ((TextView) a.findViewById(R.id.stop_speed_btn)).getText().toString());
        // No status broadcast arrives, and within 21 seconds the start layout is expected back.
        idleFor(21);
        assertEquals(VISIBLE, vis(a, R.id.start_speed_btn));
        assertEquals(GONE, vis(a, R.id.stop_speed_btn));

        start(a); // the service comes up this time and reports it: the running layout
        shadowOf(Looper.getMainLooper()).idle();
        runService(service("START"));
        shadowOf(Looper.getMainLooper()).idle();
        TextView stop = (TextView) a.findViewById(R.id.stop_speed_btn);
        assertEquals(a.getString(R.string.stop_accelerate), stop.getText().toString());
        assertTrue(stop.isClickable());
    }

    @Test
    public void linksAndTrialText() {
        Activity a = startHome().get();
        // A guest with no trial time gets no trial text.
        assertEquals(INVISIBLE, vis(a, R.id.try_days_tx));
        click(a.findViewById(R.id.speed_btn), R.id.start_vip);
        opened(BuyVipActivity.class);
        click(a.findViewById(R.id.speed_btn), R.id.start_share);
        opened(LoginActivity.class);

        // 2 * 86400 = 172800 seconds of trial, shown as "2" days once the screen is made again.
        prefs("user").edit().putLong("uuid_life", 2 * 86400).commit();
        a = startHome().get();
        TextView trial = (TextView) a.findViewById(R.id.try_days_tx);
        assertEquals(a.getString(R.string.vip_try_days, "2"), trial.getText().toString());
        assertEquals(VISIBLE, trial.getVisibility());
        // Hiding uses INVISIBLE, not GONE, so the layout keeps its space.
        fragment(a).setTryTvVisible(false);
        assertEquals(INVISIBLE, trial.getVisibility());
        fragment(a).setTryTvVisible(true);
        assertEquals(VISIBLE, trial.getVisibility());

        login("t");
        makeVip(3 * 86400);
        // An intent with no action is neither STOP nor UPDATE_IPS, so onStartCommand marks the
        // service running.
        runService(new Intent(app, LocalVpnService.class)); // running: the stop links show
        a = startHome().get();
        // VIP_can_used followed by the 3 days of the 3 * 86400 second VIP life.
        assertEquals(a.getString(R.string.VIP_can_used) + "3", ((TextView) a.findViewById(R.id.try_days_tx)).getText().toString());
        click(a.findViewById(R.id.speed_btn), R.id.stop_vip);
        opened(BuyVipActivity.class);
        click(a.findViewById(R.id.speed_btn), R.id.stop_share);
        opened(ShareIDActivity.class);
    }

    @Test
    public void fragmentHooks() {
        prefs("remote_vpn").edit().putBoolean("ad_open", true).commit();
        Activity a = startHome().get();
        MainFragment f = fragment(a);
        TextView ad = tile(a, R.id.ad_block), vip = tile(a, R.id.vip_priority);
        running(true);
        // running is set by reflection, and the flag passed to vpnStatusUpdate is expected to
        // decide RemoteVpnSettings' connected flag and the layout.
        f.vpnStatusUpdate(true);
        assertTrue(RemoteVpnSettings.isVpnConnected());
        assertEquals(VISIBLE, vis(a, R.id.stop_speed_btn));
        assertTrue(lit(ad));
        running(false);
        f.vpnStatusUpdate(false);
        assertFalse(RemoteVpnSettings.isVpnConnected());
        assertEquals(VISIBLE, vis(a, R.id.start_speed_btn));
        assertFalse(lit(ad));

        f.updateVipStatus(true);
        assertEquals(a.getString(R.string.opened), vip.getText().toString());
        f.updateVipStatus(false);
        assertEquals(a.getString(R.string.notOpened), vip.getText().toString());

        login("t");
        makeVip(86400);
        EventBus.getDefault().post(new VipChangeEvent());
        // A VipChangeEvent is expected to refresh user_status from the stored vip_life.
        assertEquals(NetUtils.getDateBySeconds(86400), ((TextView) a.findViewById(R.id.user_status)).getText().toString());

        // the view made again: registered once more, and the event reaches the new view
        FragmentManager fm = ((MainActivity) a).getSupportFragmentManager();
        // Detaching and attaching makes the fragment's view again; the new date at 1290 shows the
        // event reaches the new view.
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        makeVip(2 * 86400);
        EventBus.getDefault().post(new VipChangeEvent());
        assertEquals(NetUtils.getDateBySeconds(2 * 86400), ((TextView) a.findViewById(R.id.user_status)).getText().toString());

        // restartWhenSpeedOn is expected to send a RESTART intent to the service.
        f.restartWhenSpeedOn();
        assertNotNull(service("RESTART"));
    }
}
