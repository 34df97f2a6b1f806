/*
 * Holds a notification's expanded-style settings and, in toStyle, builds a fresh platform style
 * from them: an InboxStyle for kind 1 and a BigTextStyle for any other kind. Both get the big
 * title and summary text when those are not null.
 */
package notification;

import android.app.Notification;

import java.util.List;

/**
 * The expanded look of a notification: kind 0 shows one long text (content or bigText), kind 1
 * one line for each text in content.
 */
public final class NotificationStyle {
    public final int kind;
    /**
     * For kind 1 a List of CharSequence lines; for other kinds a CharSequence used when bigText is
     * null.
     */
    public Object content;
    public CharSequence bigText;
    public CharSequence title;
    public CharSequence summaryText;
    public boolean summaryTextSet;
    public boolean bigStyle;

    public NotificationStyle(int kind) {
        this.kind = kind;
    }

    public final Notification.Style toStyle() {
        if (this.kind == 1) {
            Notification.InboxStyle inbox = new Notification.InboxStyle();
            // Content that is not a List gives an inbox with no lines; a list element that is not
            // a CharSequence throws ClassCastException.
            if (this.content instanceof List) {
                for (Object line : (List) this.content) {
                    inbox.addLine((CharSequence) line);
                }
            }
            if (this.title != null) {
                inbox.setBigContentTitle(this.title);
            }
            if (this.summaryText != null) {
                inbox.setSummaryText(this.summaryText);
            }
            return inbox;
        }
        Notification.BigTextStyle big = new Notification.BigTextStyle();
        // bigText wins over content; with bigText null, content that is not a CharSequence throws
        // ClassCastException here.
        big.bigText(this.bigText != null ? this.bigText : (CharSequence) this.content);
        if (this.title != null) {
            big.setBigContentTitle(this.title);
        }
        if (this.summaryText != null) {
            big.setSummaryText(this.summaryText);
        }
        return big;
    }
}
