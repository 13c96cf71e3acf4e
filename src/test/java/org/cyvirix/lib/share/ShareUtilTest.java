/*
 * Checks that ShareUtil.shareText starts one activity: a chooser titled with the third argument,
 * wrapping an ACTION_SEND of type text/plain whose text is the fourth argument. The second
 * argument is passed as null here.
 */
package org.cyvirix.lib.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void shareTextStartsAChooserOfAPlainTextSend() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        ShareUtil.shareText(activity, null, "Collage", "look at this");

        // The shadow records started intents instead of launching them, and this returns the first
        // one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Collage", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("look at this", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
