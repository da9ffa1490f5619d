/*
 * Drives the two dialogs through Robolectric and records every callback in one shared log.
 * NoAuthorityDialog's callback writes on confirm and cancel, and NoNetDialog's reload hook writes
 * on reload. The final log string checks the order of the calls and whether the dialog was still
 * showing when cancel ran.
 */
package com.talsafen.sfly.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.talsafen.sfly.AppTestSupport;
import com.talsafen.sfly.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** NoAuthorityDialog's and NoNetDialog's buttons. */
public class DialogsTest extends AppTestSupport {
    @Test
    public void buttonsCallBackAndClose() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder log = new StringBuilder();
        final NoAuthorityDialog d = new NoAuthorityDialog(a, R.style.MyDialog);
        d.setOnCallbackListener(new NoAuthorityDialog.Callback() {
            public void call() { log.append("call "); }
            // Recording isShowing inside cancel() shows the dialog has already been dismissed when
            // the callback runs, which produces "cancel:false".
            public void cancel() { log.append("cancel:").append(d.isShowing()).append(' '); }
        });
        d.show();
        press(d, R.id.confirm);
        // Confirm runs call() but leaves the dialog open, and only cancel closes it.
        assertTrue(d.isShowing());
        press(d, R.id.cancel);
        assertFalse(d.isShowing());
        NoNetDialog n = new NoNetDialog(a, R.style.MyDialog);
        n.setMessage(() -> log.append("reload "));
        n.show();
        press(n, R.id.reload);
        assertFalse(n.isShowing());
        n.show();
        // Confirm on NoNetDialog closes it without writing to the log, so "reload " stays the last
        // entry.
        press(n, R.id.confirm);
        assertFalse(n.isShowing());
        assertEquals("call cancel:false reload ", log.toString());
    }

    private void press(Dialog d, int id) {
        click(d.getWindow().getDecorView(), id);
    }
}
