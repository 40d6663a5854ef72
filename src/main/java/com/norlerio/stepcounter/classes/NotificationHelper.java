/*
 * Wraps the system NotificationManager for one channel and one fixed notification id. The
 * constructor creates a low-importance channel on Android O and later. getNewNotification builds
 * an empty notification tied to that channel, and notify and cancel post or remove it under
 * Const.NOTIFICATION_ID.
 */
package com.norlerio.stepcounter.classes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.norlerio.stepcounter.utils.Const;

class NotificationHelper {

    private NotificationManager mNotificationManager;
    private String mChannelId;

    NotificationHelper(final Context context, final String channelId, final String channelName) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mChannelId = channelId;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Channels exist only from Android O, so older versions use the constructor that takes no
     * channel id.
     */
    private Notification.Builder getNewBuilder(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, mChannelId);
        } else {
            return new Notification.Builder(context);
        }
    }

    Notification getNewNotification(final Context context) {
        return getNewBuilder(context).build();
    }

    /**
     * Every post uses the same id, so each call replaces the notification already shown instead of
     * adding another.
     */
    void notify(final Notification notification) {
        mNotificationManager.notify(Const.NOTIFICATION_ID, notification);
    }

    void cancel() {
        mNotificationManager.cancel(Const.NOTIFICATION_ID);
    }
}
