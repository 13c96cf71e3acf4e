/*
 * Checks which notices in a NotifyMessage PushDispatcher turns into notifications and which it
 * writes to the record table, depending on the local hour and the dispatcher's task id. setUp
 * turns the ignored period on and sets it to the single range 1 to 6, joined by the
 * implementation's separator. Each test fakes the local hour by replacing the default time zone,
 * and tearDown restores it. The dispatcher works on its own thread and posts to the main looper.
 * Tests therefore either poll for notifications or sleep and idle, then assert on the shadow
 * notification manager and on record counts.
 */
package com.welriren.impl.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.welriren.impl.ImplStrings;
import com.welriren.impl.config.ConfigManager;
import com.welriren.impl.config.PushSettings;
import com.welriren.impl.entity.NotifyMessage;
import com.welriren.impl.storage.db.RecordColumns;
import com.welriren.impl.storage.db.RecordDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushDispatcherTest {
    /**
     * Captured before any test changes the default, so tearDown can put it back. Otherwise the
     * fake zone would carry into later tests in the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushSettings settings = ConfigManager.getInstance(app).getSettings();
        settings.ignoredPeriodEnabled = true;
        // The settings come through getInstance, so the list is cleared first to keep ranges added
        // earlier from changing which hours count as ignored.
        settings.ignoredPeriods.clear();
        settings.ignoredPeriods.add("1" + ImplStrings.rangeSeparator + "6");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    // makes the current local hour the given one
    private void setHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is the wanted hour minus the current UTC hour, in milliseconds. For example,
        // a wanted 12 at UTC 20 gives -8 * 3600000, so local time reads 12. The hour is only right
        // until the UTC hour rolls over during the test.
        TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "test"));
    }

    /**
     * The notice id also sets the text to "notice <id>", so assertions can tell notices apart by
     * their EXTRA_TEXT.
     */
    private static NotifyMessage.Item item(int type, int displayMode, int id, String taskId) {
        NotifyMessage.Item item = new NotifyMessage.Item();
        item.type = type;
        item.displayMode = displayMode;
        item.notice = new NotifyMessage.Notice();
        item.notice.id = id;
        item.notice.taskId = taskId;
        item.notice.content = "notice " + id;
        return item;
    }

    private static NotifyMessage message(NotifyMessage.Item... items) {
        NotifyMessage message = new NotifyMessage();
        message.items = Arrays.asList(items);
        return message;
    }

    // the dispatcher runs on a thread of its own; its notifications are posted to the main looper
    private List<Notification> awaitNotifications(int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms, idling the main looper each time. After a timeout it
        // returns whatever has been posted, so callers assert on the size themselves.
        for (int i = 0; i < 500 && shadowOf(manager).size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(manager).getAllNotifications();
    }

    private long records(String taskId) {
        // Counts rows in the record table whose task id equals the argument, using a bound
        // parameter for the value.
        return DatabaseUtils.queryNumEntries(RecordDao.getInstance(app).getReadableDatabase(),
                RecordDao.TABLE, RecordColumns.taskId + " = ?", new String[]{taskId});
    }

    @Test
    public void outsideIgnoredPeriodShowsEachTypeOneNotice() throws Exception {
        setHour(12);
        // Hour 12 lies outside 1 to 6. The items have types 1, 2 and 1, the last with display mode
        // 2. The test expects notices 11 and 13 shown, 12 not shown, and type 1 carried in notice
        // 13's extras.
        PushDispatcher.startTask(app, message(item(1, 1, 11, null), item(2, 1, 12, null), item(1, 2, 13, null)), true, null);

        // the notices are posted in order, so once 13 shows, 12 has been passed over
        assertEquals(2, awaitNotifications(2).size());
        assertEquals("notice 11", shadowOf(manager).getNotification(11).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, shadowOf(manager).getNotification(13).extras.getInt("type"));
    }

    @Test
    public void insideIgnoredPeriodShowsAndRecordsNothing() throws Exception {
        setHour(3);
        // Hour 3 lies inside 1 to 6. Neither item may be shown, and no record may be written even
        // though the task-2 item matches the dispatcher's task id.
        PushDispatcher.startTask(app, message(item(2, 1, 21, "task-2"), item(1, 1, 22, null)), true, "task-2");

        // With nothing expected there is no count to wait for. A fixed 200 ms sleep followed by
        // one idle gives the dispatcher time to act.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
        assertEquals(0, records("task-2"));
    }

    @Test
    public void noticeOfTheDispatchersTaskIsRecordedAndShownAsTaskNotice() throws Exception {
        setHour(12);
        // Both items carry the dispatcher's task id. Only the type 4 item may be shown, marked
        // fromTask in its extras. The type 2 item 31 is recorded instead, and its row must hold
        // handledState.
        PushDispatcher.startTask(app, message(item(2, 1, 31, "task-3"), item(4, 1, 32, "task-3")), false, "task-3");

        Notification shown = awaitNotifications(1).get(0);
        assertEquals(4, shown.extras.getInt("type"));
        assertTrue(shown.extras.getBoolean("fromTask"));
        assertEquals(1, shadowOf(manager).size());
        assertEquals(1, records("task-3"));
        String state = DatabaseUtils.stringForQuery(RecordDao.getInstance(app).getReadableDatabase(),
                "SELECT " + RecordColumns.state + " FROM " + RecordDao.TABLE + " WHERE " + RecordColumns.noticeId + " = ?",
                new String[]{"31"});
        assertEquals(ImplStrings.handledState, state);
    }

    @Test
    public void start2NeverRecords() throws Exception {
        setHour(12);
        // the type-1 notice comes last: once it shows, the task notice before it has been handled
        PushDispatcher.start2(app, message(item(2, 1, 41, "task-4"), item(1, 1, 42, null)));

        // Waits for the type 1 notice. Exactly one notification may appear, and no row may be
        // written for task-4 even though item 41 names it.
        awaitNotifications(1);
        assertEquals(1, shadowOf(manager).size());
        assertEquals(0, records("task-4"));
    }
}
