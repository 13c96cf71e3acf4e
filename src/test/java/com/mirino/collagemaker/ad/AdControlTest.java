/*
 * Checks two gates in AdControl. isHomePopDue needs both enough hours since AppUseInfo's first-use
 * time and a passing rate roll. rollFreeResPop passes only for a numeric rate. The setters take
 * strings, so the tests probe empty, null, negative and non-numeric values.
 */
package com.mirino.collagemaker.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirino.collagemaker.application.AppUseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdControlTest {
    private static final long HOUR = 60 * 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void homePopIsDueAfterTheHoldHoursWhenTheRollPasses() {
        // Rate "100" makes the roll pass, so only the hold time decides. One hour is under the
        // two-hour default and three hours is past it.
        AdControl.setHomePopRate(context, "100");
        AppUseInfo.setFirstUseTime(context, System.currentTimeMillis() - HOUR);
        assertFalse("default hold is 2 hours", AdControl.isHomePopDue(context));

        AppUseInfo.setFirstUseTime(context, System.currentTimeMillis() - 3 * HOUR);
        assertTrue(AdControl.isHomePopDue(context));

        AdControl.setHomePopHoldHours(context, "5");
        assertFalse(AdControl.isHomePopDue(context));
        // An empty string keeps the stored five hours. "-1" returns to the two-hour default, so
        // three hours is enough again.
        AdControl.setHomePopHoldHours(context, "");
        assertFalse("an empty value keeps 5 hours", AdControl.isHomePopDue(context));

        AdControl.setHomePopHoldHours(context, "-1");
        assertTrue("-1 falls back to 2 hours", AdControl.isHomePopDue(context));

        // A rate of -1 never passes, so the pop is not due even though the hold time is met.
        AdControl.setHomePopRate(context, "-1");
        assertFalse("a roll that never passes", AdControl.isHomePopDue(context));
    }

    @Test
    public void freeResRollPassesOnlyForANumericRate() {
        assertFalse("missing rate", AdControl.rollFreeResPop(context));
        AdControl.setFreeResPopRate(context, "100");
        assertTrue(AdControl.rollFreeResPop(context));
        AdControl.setFreeResPopRate(context, null);
        // null leaves the earlier rate of 100 in effect, so the roll still passes.
        assertTrue("null keeps the old rate", AdControl.rollFreeResPop(context));
        AdControl.setFreeResPopRate(context, "-1");
        assertFalse(AdControl.rollFreeResPop(context));
        AdControl.setFreeResPopRate(context, "often");
        assertFalse("non-numeric rate", AdControl.rollFreeResPop(context));
    }
}
