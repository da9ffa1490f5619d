/*
 * Checks the floating ad in two passes against the test server's settings. With an empty ad title
 * the button stays hidden once the request queue has drained. With the saved title the button
 * appears with an image, and tapping the image starts ImageADActivity carrying the ad bean. That
 * screen shows the title and info, and its image opens the redirect URL. Tapping the ad text hides
 * the button and starts nothing.
 */
package com.talsafen.sfly.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsafen.sfly.AppTestSupport;
import com.talsafen.sfly.R;
import com.talsafen.sfly.data.bean.MainAdBean;
import com.talsafen.sfly.manager.NetApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

/** The floating ad on the home screen and ImageADActivity. */
public class FloatingAdTest extends AppTestSupport {
    /**
     * Sends a raw down event and then an up event at (5,5), so the tap goes through the view's
     * touch handling rather than performClick.
     */
    private static void tap(View v) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
        }
    }

    @Test
    public void adShowsOpensAndClosesOrStaysHidden() {
        // The title is kept so the second pass can put it back after the first pass empties it.
        String title = server.settings.getProperty("ad.title");
        server.settings.setProperty("ad.title", "");
        Activity none = startHome().get();
        Object queue = ReflectionHelpers.getStaticField(NetApi.class, "queue");
        // An empty title gives no visible change to wait for, so the test waits until the NetApi
        // queue's current-request set, read by reflection, is empty; only then does the GONE check
        // mean anything.
        waitFor(() -> ((Set<?>) ReflectionHelpers.getField(queue, "mCurrentRequests")).isEmpty());
        assertEquals(View.GONE, none.findViewById(R.id.dragFloatActionButton).getVisibility());

        server.settings.setProperty("ad.title", title);
        Activity a = startHome().get();
        View button = a.findViewById(R.id.dragFloatActionButton);
        ImageView image = a.findViewById(R.id.image_ad);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertNotNull(image.getDrawable());

        tap(image);
        Intent open = nextStarted();
        assertEquals(ImageADActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(title, ((MainAdBean) open.getSerializableExtra("key_ad_bean")).title);
        Activity ad = Robolectric.buildActivity(ImageADActivity.class, open).setup().get();
        assertEquals(title, text(ad, R.id.title_text));
        assertEquals(server.settings.getProperty("ad.info"), text(ad, R.id.ad_text));
        ImageView adImage = ad.findViewById(R.id.ad_image);
        waitFor(() -> adImage.getDrawable() != null);
        assertTrue(adImage.performClick());
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(server.settings.getProperty("ad.url_redirect")), web.getData());

        // The text view acts as the close control, so the button is hidden and no intent is
        // started.
        tap(a.findViewById(R.id.text_ad));
        assertEquals(View.GONE, button.getVisibility());
        assertNull(nextStarted());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
