/*
 * Robolectric tests of the home screen's sign row against the API server that AppTestSupport
 * starts, switching its settings properties (sign.gift, sign.open, sign.max_count) between taps to
 * choose each outcome. Helpers read the row's text, wait until it matches, or tap the row and wait
 * for a dialog of a given class to be showing. One test registers itself with the default EventBus
 * to count SignedEvent posts. Another hands a reply straight to the sign-status request's listener
 * after the home screen is destroyed.
 */
package com.talsafen.sfly.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsafen.sfly.AppTestSupport;
import com.talsafen.sfly.R;
import com.talsafen.sfly.data.event.SignedEvent;
import com.talsafen.sfly.dialog.*;
import com.talsafen.sfly.net.JsonListener;
import com.talsafen.sfly.utils.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;

/** The sign row, the sign-in and its result dialogs, and the share prompt. */
public class SignInTest extends AppTestSupport {
    /**
     * Counted by onSigned only while signInResults has this test registered; JUnit makes a new
     * instance per test, so it starts at 0.
     */
    private int signedEvents;

    /**
     * EventBus finds this handler through the annotation on register(this); with the default
     * thread mode it runs on the posting thread.
     */
    @Subscribe
    public void onSigned(SignedEvent e) {
        signedEvents++;
    }

    private static String row(Activity a) {
        return ((TextView) a.findViewById(R.id.sin_time_fragment)).getText().toString();
    }

    private void waitRow(Activity a, String text) {
        waitFor(() -> row(a).equals(text));
    }

    /**
     * Returns the latest dialog once it is an instance of the given class and showing, so the
     * server's reply has had time to arrive; waitFor fails the test after ten seconds.
     */
    private Dialog tapSign(Activity a, Class<?> dialog) {
        click(a.getWindow().getDecorView(), R.id.sin_lin);
        waitFor(() -> dialog.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void signRowShowsGiftThenTodaysSignAlsoAfterResume() {
        // 172800 seconds are 2 days (172800 / 86400), so the row is expected to read sin_time_day
        // with "2".
        server.settings.setProperty("sign.gift", "172800");
        login("row");
        ActivityController<MainActivity> home = startHome();
        Activity a = home.get();
        waitRow(a, a.getString(R.string.sin_time_day, "2"));
        tapSign(a, SharePromptDialog.class);
        assertEquals(a.getString(R.string.signed), row(a));
        // Pausing and resuming asks for the status again; the row must still read signed and no
        // longer take taps.
        home.pause().resume();
        waitRow(a, a.getString(R.string.signed));
        assertFalse(a.findViewById(R.id.sin_lin).isClickable());
        // the sign-in's reward log reaches the reward list
        RecyclerView logs = Robolectric.buildActivity(ShareIDListActivity.class).setup().get().findViewById(R.id.recyclerView);
        // The expected count of 1 is the single reward log written by this sign-in.
        waitFor(() -> logs.getAdapter().getItemCount() == 1);
    }

    @Test
    public void signStatusArrivingAfterTheHomeScreenClosed() throws Exception {
        ActivityController<MainActivity> home = startHome();
        MainFragment f = fragment(home.get());
        home.pause().stop().destroy();
        // The listener is taken from the fragment's signStatusRequest by reflection and called
        // after destroy(); the test passes if idling the looper throws nothing.
        JsonListener<JSONObject> reply = ReflectionHelpers.getField(f.signStatusRequest, "listener");
        reply.onSuccess(new JSONObject("{\"has_sign\":true}"), 200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInResults() {
        Activity guest = startHome().get();
        waitRow(guest, guest.getString(R.string.sin_time_day, "1"));
        click(guest.getWindow().getDecorView(), R.id.sin_lin);
        // A guest's tap opens LoginActivity, whose button stores a random token and the login
        // status, so the screens after it belong to a logged-in user.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        click(Robolectric.buildActivity(LoginActivity.class, login).setup().get().getWindow().getDecorView(), R.id.login_btn);

        // two screens of the same user: b still shows the row unsigned once a has signed in
        Activity a = startHome().get(), b = startHome().get();
        waitRow(a, a.getString(R.string.sin_time_day, "1"));
        waitRow(b, a.getString(R.string.sin_time_day, "1"));
        // Registered only around the successful sign-in, and unregistered in finally so a failure
        // leaves nothing on the process-wide default bus.
        EventBus.getDefault().register(this);
        try {
            // With sign.open false the first tap gets SinNotStartDialog; the property is turned
            // back on before its delete_dialog button retries, so the retry succeeds and
            // SharePromptDialog follows.
            server.settings.setProperty("sign.open", "false");
            Dialog retry = tapSign(a, SinNotStartDialog.class);
            server.settings.setProperty("sign.open", "true");
            click(retry.getWindow().getDecorView(), R.id.delete_dialog);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SharePromptDialog);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.signed), row(a));
        // Exactly one SignedEvent: the refused attempt posted none.
        assertEquals(1, signedEvents);
        assertEquals(a.getString(R.string.user_profile_vip_text, "1"), text(share, R.id.sign_time));
        assertEquals(a.getString(R.string.sin_time_day_size, "30"), text(share, R.id.piple_size));

        // the server's order: 511 before 512 before 513
        server.settings.setProperty("sign.open", "false");
        // b was never refreshed, so its row is still tappable and each tap reaches the server;
        // sign.open false, then sign.max_count 1, then 30 select the three dialogs in turn.
        click(tapSign(b, SinNotStartDialog.class).getWindow().getDecorView(), R.id.share_friend);
        server.settings.setProperty("sign.open", "true");
        server.settings.setProperty("sign.max_count", "1");
        tapSign(b, SinFalseDialog.class).dismiss();
        server.settings.setProperty("sign.max_count", "30");
        tapSign(b, SharePromptDialog.class).dismiss();

        // With the server stopped the request fails, and SignInDialog is expected to show its
        // error view and hide its loading view.
        server.stop();
        Dialog failed = tapSign(b, SignInDialog.class);
        waitFor(() -> failed.findViewById(R.id.sigin_error).getVisibility() == View.VISIBLE);
        assertNotEquals(View.VISIBLE, failed.findViewById(R.id.loading_signin).getVisibility());
    }

    /**
     * The shared text is share_info_sign filled with the server's code for this token and
     * Constants.shareUrl.
     */
    @Test
    public void shareButtonFetchesCodeThenSharesIt() throws Exception {
        login("sharer");
        Activity a = startHome().get();
        waitRow(a, a.getString(R.string.sin_time_day, "1"));
        Dialog prompt = tapSign(a, SharePromptDialog.class);
        click(prompt.getWindow().getDecorView(), R.id.share_friend);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        String text = a.getString(R.string.share_info_sign, serverCode("sharer"), Constants.shareUrl);
        assertShares(text, nextStarted());

        // the code is kept: a second share needs no server
        server.stop();
        // Shown again and tapped with the server stopped: the same text is expected, so the code
        // fetched on the first share must be reused.
        prompt.show();
        click(prompt.getWindow().getDecorView(), R.id.share_friend);
        assertShares(text, nextStarted());
    }

    /**
     * The chooser carries the ACTION_SEND intent in EXTRA_INTENT, and the text is read from that
     * inner intent.
     */
    private static void assertShares(String text, Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private String serverCode(String token) throws Exception {
        // Asks share/user directly with the token header, at the api_url that startServer stored,
        // so the expected text uses the server's own code for that user.
        HttpURLConnection c = (HttpURLConnection) new URL(prefs("settings").getString("api_url", "") + "share/user").openConnection();
        c.setRequestProperty("token", token);
        try (java.io.InputStream in = c.getInputStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("code");
        }
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
