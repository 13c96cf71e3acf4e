package com.welriren.impl.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.welriren.impl.entity.NotifyData;

/** Stand-in for the Mnt SDK's notice handler: posts the notice as a notification on the main looper. */
public class NotifyHandler {
    private Context context;
    private NotifyData data;
    private PendingIntent contentIntent;
    public boolean fromTask;
    public int type = 1;

    public NotifyHandler(Context context, NotifyData data, PendingIntent contentIntent, boolean fromMnet) {
        this.context = context.getApplicationContext();
        this.data = data;
        this.contentIntent = contentIntent;
    }

    public static void handle(Context context, NotifyData data, PendingIntent contentIntent, boolean fromMnet) {
        new NotifyHandler(context, data, contentIntent, fromMnet).execute();
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String channel = context.getPackageName();
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(new NotificationChannel(channel,
                            context.getApplicationInfo().loadLabel(context.getPackageManager()),
                            NotificationManager.IMPORTANCE_DEFAULT));
                    builder = new Notification.Builder(context, channel);
                } else {
                    builder = new Notification.Builder(context);
                }
                builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setContentText(data.content)
                        .setWhen(data.showTime)
                        .setContentIntent(contentIntent);
                builder.getExtras().putInt("type", type);
                builder.getExtras().putBoolean("fromTask", fromTask);
                manager.notify(data.id, builder.build());
            }
        });
    }
}
