/*
 * A lazily created singleton holds the swipe feature's settings. init stores the Application, runs
 * StringCipher.decode over the static key strings in place, and starts the swipeSer service once
 * per instance. Timing values are saved as strings under the "config_info" preferences store. The
 * getters read them back with Long.parseLong and fall back to a fixed default when a value is
 * missing, empty or not a number. The sleep-time methods use the stored Application, so init must
 * run before them. Channel and batmobiPid are kept only in memory.
 */
package org.ixrotor.swipe;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

import org.cyvirix.lib.sysutillib.LogUtil;
import org.cyvirix.lib.sysutillib.PreferencesUtil;
import org.ixrotor.swipe.util.StringCipher;
import org.ixrotor.swipe.service.swipeSer;

public class SwipeManager
{
  public static String keyA = "";
  public static String keyB = "";
  public static String keyC = "";
  public static String keyD = "";
  public static String keyE = "";
  public static String keyF = "";
  public static String keyG = "";
  public static String keyH = "";
  public static String keyI = "";
  /**
   * The field is volatile so that the double-checked locking in getInstance never hands another
   * thread a partly built instance.
   */
  static volatile SwipeManager instance;
  Application application;
  private String channel;
  private String batmobiPid;
  boolean serviceStarted;
  int launchCount = 0;
  long sleepTime = 50L;

  public static SwipeManager getInstance()
  {
    if (instance == null)
    {
      synchronized (SwipeManager.class)
      {
        // This second check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null)
          instance = new SwipeManager();
      }
    }

    return instance;
  }

  /**
   * The value is compared with epoch milliseconds in setSleepTime. It returns 0 when nothing
   * usable is stored.
   */
  public long getShowTime(Context context)
  {
    String result = PreferencesUtil.get(context, "config_info", "show_time");
    if (result != null && result.length() > 0)
    {
      LogUtil.debug("myApplication", "getShowTime" + result);
      try
      {
        return Long.parseLong(result);
      }
      catch (Exception e)
      {
      }
    }

    return 0L;
  }

  /**
   * Each call runs decode again on the keys' current values. The service start, by contrast, is
   * guarded by serviceStarted.
   */
  public SwipeManager init(Application application)
  {
    this.application = application;
    // Decode the stored keys in place
    try
    {
      // If any decode throws, the remaining keys are skipped: earlier keys stay decoded and later
      // ones keep their previous values.
      keyA = StringCipher.decode(keyA);
      LogUtil.debug("myApplication", keyA);
      keyB = StringCipher.decode(keyB);
      LogUtil.debug("myApplication", keyB);
      keyC = StringCipher.decode(keyC);
      LogUtil.debug("myApplication", keyC);
      keyD = StringCipher.decode(keyD);
      LogUtil.debug("myApplication", keyD);
      keyE = StringCipher.decode(keyE);
      LogUtil.debug("myApplication", keyE);
      keyF = StringCipher.decode(keyF);
      LogUtil.debug("myApplication", keyF);
      keyG = StringCipher.decode(keyG);
      LogUtil.debug("myApplication", keyG);
      keyH = StringCipher.decode(keyH);
      LogUtil.debug("myApplication", keyH);
      keyI = StringCipher.decode(keyI);
      LogUtil.debug("myApplication", keyI);
    }
    catch (Exception e)
    {
      LogUtil.debug("myApplication", e.toString());
    }
    catch (Throwable e)
    {
      // Catching Throwable also absorbs Errors, so init always returns this instead of failing the
      // caller.
      LogUtil.debug("myApplication", e.toString());
    }
    try
    {
      if (!this.serviceStarted)
      {
        application.startService(new Intent(application, swipeSer.class));
        // The flag is set only after startService returns normally, so a failed start lets a later
        // init try again.
        this.serviceStarted = true;
      }
    }
    catch (Exception e)
    {
      LogUtil.debug("myApplication", e.toString());
    }
    catch (Throwable e)
    {
      LogUtil.debug("myApplication", e.toString());
    }
    return this;
  }

  /**
   * The stored show time is clamped to no later than now plus the new sleep period. The hours
   * value is persisted as a string for getSleepTime.
   */
  public void setSleepTime(long hours)
  {
    Date now = new Date();
    long showTime = getShowTime(this.application);
    // For example, 2 hours gives 2 * 60 * 60 * 1000 = 7,200,000 ms after the current time.
    long sleepEnd = now.getTime() + hours * 60L * 60L * 1000L;
    if (showTime > sleepEnd)
      recordShowTime(this.application, sleepEnd);
    this.sleepTime = hours;
    PreferencesUtil.save(this.application, "config_info", "sleeptime", String.valueOf(hours));
  }

  public void recordShowTime(Context context, long showTime)
  {
    PreferencesUtil.save(context, "config_info", "show_time", String.valueOf(showTime));
    LogUtil.debug("myApplication", "recordShowTime" + String.valueOf(showTime));
  }

  public void recordFreeTime(Context context, String freeTime)
  {
    PreferencesUtil.save(context, "config_info", "freetime", freeTime);
    LogUtil.debug("myApplication", "recordfreeime" + freeTime);
  }

  public void setChannel(String channel)
  {
    this.channel = channel;
  }

  public long getFreeTime(Context context)
  {
    String result = PreferencesUtil.get(context, "config_info", "freetime");
    if (result != null && result.length() > 0)
    {
      LogUtil.debug("myApplication", "getfreeime" + result);
      try
      {
        return Long.parseLong(result);
      }
      catch (Exception e)
      {
      }
    }

    // The default is 8 when freetime is unset or cannot be parsed as a long.
    return 8L;
  }

  public String getChannel()
  {
    return this.channel;
  }

  public void recordFreeTime2(Context context, String freeTime2)
  {
    PreferencesUtil.save(context, "config_info", "freetime2", freeTime2);
    LogUtil.debug("myApplication", "recordfreeime2" + freeTime2);
  }

  public void setBatmobiPid(String batmobiPid)
  {
    this.batmobiPid = batmobiPid;
    // Logging happens only after init has stored an Application. The second line reads the value
    // back through the singleton.
    if (this.application != null)
    {
      LogUtil.info("myApplication", "setBatmobiPid:" + batmobiPid);
      LogUtil.info("myApplication", "setBatmobiPid:" + getInstance().getBatmobiPid());
    }
  }

  public long getFreeTime2(Context context)
  {
    String result = PreferencesUtil.get(context, "config_info", "freetime2");
    if (result != null && result.length() > 0)
    {
      LogUtil.debug("myApplication", "getfreeime2" + result);
      try
      {
        return Long.parseLong(result);
      }
      catch (Exception e)
      {
      }
    }

    // The default is 3 when freetime2 is unset or cannot be parsed.
    return 3L;
  }

  public String getBatmobiPid()
  {
    return this.batmobiPid;
  }

  public void recordFreeStyle(Context context, String freeStyle)
  {
    PreferencesUtil.save(context, "config_info", "freestyle", freeStyle);
    LogUtil.debug("myApplication", "recordfreestyle" + freeStyle);
  }

  public int getLaunchCount()
  {
    return this.launchCount;
  }

  /**
   * freeStyle is saved as free text, so a stored value that is not a number reads back as 0.
   */
  public long getFreeStyle(Context context)
  {
    String result = PreferencesUtil.get(context, "config_info", "freestyle");
    if (result != null && result.length() > 0)
    {
      LogUtil.debug("myApplication", "getfreestyle" + result);
      try
      {
        return Long.parseLong(result);
      }
      catch (Exception e)
      {
      }
    }

    return 0L;
  }

  /**
   * This reads the persisted value rather than the sleepTime field. Its default of 50 matches the
   * field's initial value.
   */
  public long getSleepTime()
  {
    String result = PreferencesUtil.get(this.application, "config_info", "sleeptime");
    if (result != null && result.length() > 0)
    {
      LogUtil.debug("myApplication", "getsleeptime" + result);
      try
      {
        return Long.parseLong(result);
      }
      catch (Exception e)
      {
      }
    }

    return 50L;
  }

  public Application getApplication()
  {
    return this.application;
  }
}
