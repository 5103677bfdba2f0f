/*
 * Copies fields of a legacy Notification template into a Notification.Builder and builds the
 * result, using the channel-aware constructor from Android O on. Callers fill notification and
 * contentIntent, then call build(); the channel id matters only from API 26.
 */
package com.melvilia.task.pro.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class NotificationBuilder {

    private final Context context;
    private final String channelId;
    // filled in by the caller before build()
    public Notification notification = new Notification();
    public PendingIntent contentIntent;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public Notification build() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(notification.icon)
                .setWhen(notification.when)
                .setTicker(notification.tickerText)
                .setDefaults(notification.defaults)
                .setContent(notification.contentView)
                .setContentIntent(contentIntent);
        Notification result = builder.build();
        // Flags are not set through the builder calls above, so they are ORed onto the built
        // notification, keeping any flags the builder already set.
        result.flags |= notification.flags;
        return result;
    }
}
