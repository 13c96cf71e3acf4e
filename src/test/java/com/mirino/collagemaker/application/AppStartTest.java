/*
 * Checks the application's start-up under Robolectric in two steps. First it checks the memory
 * flags and typeface list set in onCreate, the settings found once the main looper has run, the
 * service started and the first-use record. Then it checks that remote configuration values reach
 * the stored settings and cap the swipe show time. The runner builds a new application for each
 * test, but static singletons outlive it. So newProcess clears RemoteConfigManager.instance and
 * SwipeManager's instance field before the class and after every test, and each test reads values
 * its own application wrote.
 */
package com.mirino.collagemaker.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.ducaller.fsdk.api.CallerSdk;
import com.mirino.collagemaker.ad.AdControl;

import java.lang.reflect.Field;

import org.cyvirix.instatextview.resource.manager.FontManager;
import org.cyvirix.lib.sysutillib.PreferencesUtil;
import org.ixrotor.swipe.SwipeManager;
import org.ixrotor.swipe.service.swipeSer;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The process-wide singletons start afresh for each test's application, as in a new process. */
    @BeforeClass
    public static void newProcess() throws Exception {
        RemoteConfigManager.instance = null;
        // SwipeManager's instance field is private, so it is reached by reflection; set(null,
        // null) works because the field is static.
        Field swipe = SwipeManager.class.getDeclaredField("instance");
        swipe.setAccessible(true);
        swipe.set(null, null);
    }

    @After
    public void endProcess() throws Exception {
        // Clearing again after each test keeps a singleton built against one test's application
        // from serving the next.
        newProcess();
    }

    @Test
    public void onCreateSetsUpTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CollageMakerApplication);
        // Both flags come from the emulated memory class: a class of 32 gives lowMemory true and
        // highMemory false, while 48 gives both false.
        int memoryClass = ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        assertEquals(memoryClass <= 32, CollageMakerApplication.lowMemory);
        assertEquals(memoryClass >= 64, CollageMakerApplication.highMemory);
        assertEquals(new FontManager().getCount(), CollageMakerApplication.typefaces.size());

        // Draining the main looper runs any start-up work posted to it before the stored settings
        // are read.
        ShadowLooper.idleMainLooper();
        assertEquals("50", PreferencesUtil.get(app, "AdControl", "home_pop_rate"));
        assertEquals("30", AdControl.getFreeResPopRate(app));
        assertEquals("0", PreferencesUtil.get(app, "config_info", "call_use"));
        assertEquals(8, SwipeManager.getInstance().getFreeTime(app));
        assertEquals("{}", CallerSdk.config.trim());
        assertFalse(CallerSdk.enabled);

        // getNextStartedService returns the earliest recorded start, so start-up must have asked
        // for swipeSer before any other service.
        assertEquals(swipeSer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(AppUseInfo.getFirstUseTime(app) > 0);
        // lastUseTime is kept as a string of milliseconds and must not lie before the first-use
        // time.
        assertTrue(Long.parseLong(PreferencesUtil.get(app, "AppInfo", "lastUseTime")) >= AppUseInfo.getFirstUseTime(app));
        assertEquals("1.0", AppUseInfo.getFirstVersion(app));
    }

    @Test
    public void remoteValuesReachTheSettingsAndCapTheSwipeShowTime() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // The show time is put about 1000 hours ahead, far beyond the 50 hours checked below, so
        // the cap can be seen to pull it back.
        SwipeManager.getInstance().recordShowTime(app, now + 1000L * 60 * 60 * 1000);
        // A non-zero feedback_mode is stored first, so the 0 read at the end shows the remote
        // values overwrote it.
        app.getSharedPreferences("librate", Context.MODE_PRIVATE).edit().putInt("feedback_mode", 1).apply();

        RemoteConfigManager.getInstance(app).init();
        ShadowLooper.idleMainLooper();
        SwipeManager swipe = SwipeManager.getInstance();
        assertEquals(50, swipe.getSleepTime());
        // With a sleep time of 50, the show time must land between now and now + 50 * 3,600,000 =
        // 180,000,000 ms.
        assertTrue(swipe.getShowTime(app) <= System.currentTimeMillis() + 50L * 60 * 60 * 1000);
        assertTrue(swipe.getShowTime(app) >= now);
        assertEquals(3, swipe.getFreeTime2(app));
        assertEquals(0, swipe.getFreeStyle(app));
        assertEquals("1", PreferencesUtil.get(app, "config_info", "home_ad_style"));
        assertEquals("2", AdControl.getHomePopHoldHours(app));
        assertEquals(0, app.getSharedPreferences("librate", Context.MODE_PRIVATE).getInt("feedback_mode", -1));
    }
}
