/*
 * Gathers a notification's texts, flags, style, progress bar and buttons in public fields and
 * chained setters, then build feeds them to a platform Notification.Builder for the channel. The
 * held notification object is scratch storage for icon, when, ticker, flags, defaults, sound and
 * priority; build reads some of them into the platform builder and stamps the rest onto the result
 * afterwards. Texts that go through the setters or static helpers are cut to MAX_TEXT_LENGTH
 * characters; texts written straight into the fields are not.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Collects what a notification shows and builds it for its channel. The base notification's
 * fields (icon, when, ticker, flags, defaults, sound) may be set directly.
 */
public final class NotificationBuilder {
    /** Texts longer than this are cut, as the platform would cut them anyway. */
    public static final int MAX_TEXT_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    /**
     * Never returned itself; build only reads its fields.
     */
    public final Notification notification = new Notification();
    /**
     * Kept in insertion order; build adds one platform action per entry in that same order.
     */
    public final ArrayList<NotificationAction> actions = new ArrayList<>();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public CharSequence subText;
    public CharSequence contentInfo;
    public boolean silent;
    public PendingIntent contentIntent;
    public NotificationStyle style;
    public boolean onlyAlertOnce;
    public boolean autoCancel;
    public int number;
    public String group;
    /**
     * In milliseconds; build sets a timeout only when this is above zero.
     */
    public long timeout;
    /**
     * build reads notification.priority, not this field, so setPriority writes both to keep them
     * in step.
     */
    public int priority;
    /**
     * Together with progressIndeterminate decides in build whether any bar is shown.
     */
    public int progressMax;
    public int progress;
    public boolean progressIndeterminate;
    /** Marks an ongoing notification, as a foreground service shows. */
    public boolean optionEnabled;
    /** Shows the notification at once, without the delay a foreground service may get. */
    public boolean optionConfigured;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // Defaults the timestamp to creation time, so a notification that never calls setWhen
        // still carries one.
        this.notification.when = System.currentTimeMillis();
        this.notification.priority = Notification.PRIORITY_DEFAULT;
    }

    /**
     * Null is returned as null; a text of 5121 characters comes back as its first 5120, and one of
     * exactly 5120 is returned unchanged.
     */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        if (text != null && text.length() > MAX_TEXT_LENGTH) {
            return text.subSequence(0, MAX_TEXT_LENGTH);
        }
        return text;
    }

    /**
     * fromText, limitLength and wrapText all give the same cut as limitCharSequenceLength.
     */
    public static CharSequence fromText(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    public static CharSequence limitLength(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    public static CharSequence wrapText(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    /**
     * Sets or clears bits in the scratch flags; because build ORs these onto the built
     * notification, clearing a bit here cannot remove one the platform builder set itself, such as
     * the ongoing flag that setOngoing adds.
     */
    public final void setFlag(int flag, boolean on) {
        if (on) {
            this.notification.flags |= flag;
        } else {
            this.notification.flags &= ~flag;
        }
    }

    public final NotificationBuilder setContentTitle(CharSequence title) {
        this.contentTitle = limitCharSequenceLength(title);
        return this;
    }

    /**
     * setTitle and setText are aliases that go through the same length cut.
     */
    public final NotificationBuilder setTitle(CharSequence title) {
        return setContentTitle(title);
    }

    public final NotificationBuilder setContentText(CharSequence text) {
        this.contentText = limitCharSequenceLength(text);
        return this;
    }

    public final NotificationBuilder setText(CharSequence text) {
        return setContentText(text);
    }

    public final NotificationBuilder setSubText(CharSequence text) {
        this.subText = limitCharSequenceLength(text);
        return this;
    }

    public final NotificationBuilder setSmallIcon(int icon) {
        this.notification.icon = icon;
        return this;
    }

    public final NotificationBuilder setWhen(long when) {
        this.notification.when = when;
        return this;
    }

    /**
     * Replaces the whole defaults mask; DEFAULT_LIGHTS also switches on FLAG_SHOW_LIGHTS, and a
     * later call without DEFAULT_LIGHTS leaves that flag set.
     */
    public final NotificationBuilder setDefaults(int defaults) {
        this.notification.defaults = defaults;
        if ((defaults & Notification.DEFAULT_LIGHTS) != 0) {
            this.notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        return this;
    }

    public final NotificationBuilder setSound(Uri sound) {
        this.notification.sound = sound;
        return this;
    }

    public final NotificationBuilder setPriority(int priority) {
        this.priority = priority;
        this.notification.priority = priority;
        return this;
    }

    public final NotificationBuilder setStyle(NotificationStyle style) {
        this.style = style;
        return this;
    }

    public final NotificationBuilder setTimeoutAfter(long millis) {
        this.timeout = millis;
        return this;
    }

    /**
     * Only stores the values; build decides whether a bar appears.
     */
    public final NotificationBuilder setProgress(int max, int progress, boolean indeterminate) {
        this.progressMax = max;
        this.progress = progress;
        this.progressIndeterminate = indeterminate;
        return this;
    }

    public final Notification build() {
        // An icon left at 0 falls back to the platform's stat_notify_more; auto-cancel is on when
        // either the field or FLAG_AUTO_CANCEL in the scratch flags asks for it.
        Notification.Builder builder = new Notification.Builder(this.context, this.channelId)
                .setSmallIcon(this.notification.icon == 0 ? android.R.drawable.stat_notify_more : this.notification.icon)
                .setWhen(this.notification.when)
                .setTicker(this.notification.tickerText)
                .setContentTitle(this.contentTitle)
                .setContentText(this.contentText)
                .setSubText(this.subText)
                .setContentInfo(this.contentInfo)
                .setContentIntent(this.contentIntent)
                .setOnlyAlertOnce(this.onlyAlertOnce)
                .setNumber(this.number)
                .setOngoing(this.optionEnabled)
                .setAutoCancel(this.autoCancel || (this.notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Asks the platform to show a foreground-service notification at once rather than after
        // its possible delay.
        if (this.optionConfigured) {
            builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
        }
        // When silent is false, setSilent is not called, so the platform's default alerting stays.
        if (this.silent) {
            builder.setSilent(true);
        }
        if (this.group != null) {
            builder.setGroup(this.group);
        }
        if (this.timeout > 0) {
            builder.setTimeoutAfter(this.timeout);
        }
        // For example, max 100 and progress 40 shows a bar at 40 percent, while max 0 without
        // indeterminate shows no bar at all.
        if (this.progressMax > 0 || this.progressIndeterminate) {
            builder.setProgress(this.progressMax, this.progress, this.progressIndeterminate);
        }
        if (this.style != null) {
            // The style is converted only now, so changes made to it before build are included.
            builder.setStyle(this.style.toStyle());
        }
        for (NotificationAction action : this.actions) {
            builder.addAction(new Notification.Action.Builder(null, action.title, action.intent).build());
        }
        // After the platform builds, the scratch flags are ORed in and defaults, sound and
        // priority are overwritten, so values set on the scratch notification win over what the
        // platform builder chose.
        Notification built = builder.build();
        built.flags |= this.notification.flags;
        built.defaults = this.notification.defaults;
        built.sound = this.notification.sound;
        built.priority = this.notification.priority;
        return built;
    }
}
