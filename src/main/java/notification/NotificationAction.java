/*
 * Holds one notification button: its icon id, label and PendingIntent, which
 * NotificationBuilder.build turns into platform actions.
 */
package notification;

import android.app.PendingIntent;

/** A button of a notification. */
public final class NotificationAction {
    public final int icon;
    public final CharSequence title;
    public final PendingIntent intent;

    public NotificationAction(int icon, CharSequence title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }
}
