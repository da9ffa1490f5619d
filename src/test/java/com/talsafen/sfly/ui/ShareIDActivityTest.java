/*
 * Exercises the invite screen opened from home's share link. It covers the fetched code, the texts
 * and image, the red dot on the right title text, copy and share, behaviour with the server
 * stopped, and the reward list the screen opens. The dot follows the stored share_size, and the
 * list screen receives the count in a ShareIdBean extra. Most checks first wait for the code,
 * because the screen fills it in asynchronously.
 */
package com.talsafen.sfly.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsafen.sfly.AppTestSupport;
import com.talsafen.sfly.R;
import com.talsafen.sfly.data.bean.ShareIdBean;
import com.talsafen.sfly.utils.Constants;
import com.talsafen.sfly.widget.DividerDecoration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;

/** The invite code screen and the reward list. */
public class ShareIDActivityTest extends AppTestSupport {

    /** Opens the invite screen through the home screen's share link. */
    private ShareIDActivity open(Activity home) {
        tap(home, R.id.start_share);
        Intent i = nextStarted();
        assertEquals(ShareIDActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(ShareIDActivity.class, i).setup().get();
    }

    private void tap(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /**
     * Waits until the code view has any text, which means the screen's request has answered.
     */
    private TextView code(Activity a) {
        TextView code = a.findViewById(R.id.share_id);
        waitFor(() -> code.length() > 0);
        return code;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean dot(Activity a) {
        // Reads the view's private dotShown field by reflection.
        return ReflectionHelpers.getField(a.findViewById(R.id.title_right_text), "dotShown");
    }

    @Test
    public void showsCodeTextsImageAndRedDot() {
        login("a");
        Activity home = startHome().get();
        // share_size is written after home starts but before the invite screen opens. The screen
        // reads it when created, so 2 shows the dot and 0 hides it.
        prefs("settings").edit().putLong("share_size", 2).commit();
        ShareIDActivity a = open(home);
        // The code is six characters drawn from capitals and the digits 2 to 9.
        assertTrue(code(a).getText().toString().matches("[A-Z2-9]{6}"));
        assertEquals(a.getString(R.string.share_info, "1"), text(a, R.id.share_time));
        assertEquals(a.getString(R.string.share_info2, "1"), text(a, R.id.share_time2));
        ImageView image = a.findViewById(R.id.share_time1);
        waitFor(() -> image.getDrawable() != null);
        assertTrue(dot(a));
        prefs("settings").edit().putLong("share_size", 0).commit();
        ShareIDActivity b = open(home);
        code(b);
        assertFalse(dot(b));
    }

    @Test
    public void copyAndShareTheInvitation() {
        login("b");
        ShareIDActivity a = open(startHome().get());
        // The expected invitation fills share_info_con with the code, the count "3" and the share
        // link; both copy and send must produce exactly this text.
        String expected = a.getString(R.string.share_info_con, code(a).getText(), "3", Constants.SHARE_LINK);
        tap(a, R.id.share_lin);
        ClipboardManager cm = a.getSystemService(ClipboardManager.class);
        assertEquals(expected, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.share_toast), ShadowToast.getTextOfLatestToast());
        tap(a, R.id.share_friend);
        // The started intent carries the SEND intent inside EXTRA_INTENT, as a chooser does, so
        // the text is read from the inner intent.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(expected, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void serverDownFewRequestsNoCodeNoActions() {
        login("c");
        Activity home = startHome().get();
        server.stop();
        ShareIDActivity a = open(home);
        // With the server stopped, two seconds pass so the screen can retry. retryCount, read by
        // reflection, must land between 1 and 5.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        int tries = ReflectionHelpers.getField(a, "retryCount");
        assertTrue(tries >= 1 && tries <= 5);
        assertEquals("", text(a, R.id.share_id));
        // Without a code, neither button copies, toasts or starts anything.
        tap(a, R.id.share_lin);
        tap(a, R.id.share_friend);
        assertFalse(a.getSystemService(ClipboardManager.class).hasPrimaryClip());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void rewardListStoresCountAndListsLogs() throws Exception {
        login("d");
        Activity home = startHome().get();
        // no logs: the empty text
        list(open(home), 0);
        // one sign-in: one row with a divider of the given size and colour
        HttpURLConnection c = (HttpURLConnection) new URL(prefs("settings").getString("api_url", "") + "sign/in").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", "d");
        assertEquals(200, c.getResponseCode());
        RecyclerView rv = list(open(home), 1);
        // Opening the screen stored the reward count 1 as share_size.
        assertEquals(1, prefs("settings").getLong("share_size", 0));
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals(home.getString(R.string.share_type_sign), ((TextView) rv.getChildAt(0).findViewById(R.id.share_type)).getText());
        GradientDrawable divider = ReflectionHelpers.getField(rv.getItemDecorationAt(0), "divider");
        assertTrue(rv.getItemDecorationAt(0) instanceof DividerDecoration);
        // The divider is expected to be 32 px high and filled with color_f6f6f6.
        assertEquals(32, divider.getIntrinsicHeight());
        assertEquals(home.getColor(R.color.color_f6f6f6), divider.getColor().getDefaultColor());
    }

    /** Waits for the code, taps the right title and opens the list it starts. */
    private RecyclerView list(ShareIDActivity a, long count) {
        // count drives every check here: the dot, the count in the bean, the adapter size, and
        // whether the empty text or the list is shown. With 0 only the empty text shows, and with
        // 1 or more only the list.
        code(a);
        assertEquals(count > 0, dot(a));
        tap(a, R.id.title_right_text);
        Intent i = nextStarted();
        assertEquals(count, ((ShareIdBean) i.getSerializableExtra("SHAREBEAN")).count);
        ShareIDListActivity l = Robolectric.buildActivity(ShareIDListActivity.class, i).setup().get();
        TextView empty = l.findViewById(R.id.not_have_data);
        RecyclerView rv = l.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == count && empty.isShown() == (count == 0));
        assertEquals(count > 0, rv.isShown());
        return rv;
    }
}
