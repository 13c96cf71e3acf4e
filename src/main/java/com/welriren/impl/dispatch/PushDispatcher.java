/*
 * Dispatches the items of a NotifyMessage to NotifyHandler on a new background thread, unless a
 * configured ignored period covers the current hour. startTask does the hour check and starts the
 * thread. run walks the items: a notice whose taskId matches this task and whose item type is not
 * 4 is recorded as handled and sent as a type-4 task. Other items of type 1 are shown through
 * displayMessage.
 */
package com.welriren.impl.dispatch;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.welriren.impl.ImplStrings;
import com.welriren.impl.config.ConfigManager;
import com.welriren.impl.config.PushSettings;
import com.welriren.impl.entity.NotifyData;
import com.welriren.impl.entity.NotifyMessage;
import com.welriren.impl.notify.NotifyHandler;
import com.welriren.impl.storage.db.RecordColumns;
import com.welriren.impl.storage.db.RecordDao;

import java.util.Calendar;
import java.util.Iterator;

public final class PushDispatcher implements Runnable {
    private Context context;
    private NotifyMessage notifyMsg;
    private boolean isFromMnet;
    private String taskId;

    static {
        String preloaded = ImplStrings.preloadValue;
    }

    private PushDispatcher(Context context, NotifyMessage notifyMsg, boolean isFromMnet, String taskId) {
        this.context = context;
        this.notifyMsg = notifyMsg;
        this.isFromMnet = isFromMnet;
        this.taskId = taskId;
    }

    private static void displayMessage(Context context, NotifyMessage.Item notifyMsgItem,
                          boolean isFromMnet) {
        NotifyMessage.Notice notifyItem = notifyMsgItem.notice;
        NotifyHandler.handle(context,
                new NotifyData(notifyItem.id,
						notifyItem.taskId,
						notifyItem.content, notifyMsgItem.showTime,
						notifyMsgItem.expireTime),
				null, isFromMnet);
    }

	/**
	 * Dispatches with no task id and not from mnet, so no item takes the task branch in run.
	 */
	public static void start2(Context context, NotifyMessage notifyMsg) {
		startTask(context, notifyMsg, false, null);
	}

	public static void startTask(Context context, NotifyMessage notifyMsg, boolean isFromMnet, String taskId) {
			boolean isExcluded = false;
			PushSettings settings = ConfigManager.getInstance(context).getSettings();
			boolean ignoredPeriodEnabled = settings.ignoredPeriodEnabled;
			// nothing is dispatched while the current hour lies in one of the ignored periods
			if (ignoredPeriodEnabled) {
				int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				Iterator<String> iterator = settings.ignoredPeriods.iterator();
				while (iterator.hasNext()) {
					// Each period is a start hour and an end hour split by
					// ImplStrings.rangeSeparator, and the end is exclusive. For example, 22 to 24
					// excludes 22:00 through 23:59. A wrapping period such as 22 to 6 never
					// matches, because no hour is both at least 22 and below 6. A non-numeric part
					// throws NumberFormatException out of startTask.
					String[] period = iterator.next().split(ImplStrings.rangeSeparator);
					int startHour = Integer.valueOf(period[0]);
					int endHour = Integer.valueOf(period[1]);
					if (hourOfDay >= startHour && hourOfDay < endHour) {
						isExcluded = true;
						break;
					}
				}
			}

			if (!isExcluded) {
				// Each accepted call starts its own thread, so run executes off the caller's
				// thread.
				new Thread(new PushDispatcher(context, notifyMsg, isFromMnet, taskId)).start();
			}
	}

	@Override
    public final void run() {
        if (this.notifyMsg == null || this.notifyMsg.items == null) {
            return;
        }
		String handledState = ImplStrings.handledState;
        Iterator it = this.notifyMsg.items.iterator();
        while (it.hasNext()) {
            NotifyMessage.Item item = (NotifyMessage.Item) it.next();
            NotifyMessage.Notice notifyItem = item.notice;
            if (notifyItem != null) {
				// The task branch needs a non-empty taskId equal to the notice's taskId and an
				// item type other than 4. It records the notice as handled before handing it to
				// NotifyHandler, then skips the type switch.
				if (!TextUtils.isEmpty(this.taskId) && this.taskId.equals(notifyItem.taskId) && item.type != 4) {
					ContentValues values = new ContentValues();
					values.put(RecordColumns.taskId, this.taskId);
					values.put(RecordColumns.noticeId, notifyItem.id);
					values.put(RecordColumns.state, handledState);
					RecordDao.getInstance(this.context).insert(values);
					NotifyHandler handler = new NotifyHandler(this.context, new NotifyData(notifyItem.id,
							 notifyItem.taskId, notifyItem.content, item.showTime, item.expireTime), null, this.isFromMnet);
					handler.fromTask = true;
					handler.type = 4;
					handler.execute();
					continue;
				}

				// Only type 1 is shown, and both display modes take the same path. Any other type,
				// 4 included, is dropped.
				switch (item.type) {
					case 1:
						switch (item.displayMode) {
							case 1:
								displayMessage(this.context, item, this.isFromMnet);
								break;
							default:
								displayMessage(this.context, item, this.isFromMnet);
								break;
						}
				}
            }
        }
    }
}
