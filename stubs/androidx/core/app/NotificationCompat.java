// Stand-in for AndroidX NotificationCompat's Builder: mContentTitle, mContentText, mContentIntent
// the intent a tap opens, mSubText, mNotification the notification whose icon, when and flags the
// caller sets; build() builds it on the framework's Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationCompat {
    private NotificationCompat() {
    }

    public static final class Builder {
        /** Longest text a notification keeps; longer text is cut. */
        public static final int MAX_LENGTH = 5120;

        public final Context context;
        public final String channelId;
        public CharSequence mContentTitle;
        public CharSequence mContentText;
        public PendingIntent mContentIntent;
        public CharSequence mSubText;
        public long mTimeout;
        public int defaults;
        public int max;
        public int progress;
        public boolean indeterminate;
        public Notification.Style style;
        public final Notification mNotification = new Notification();

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
            this.mNotification.when = System.currentTimeMillis();
        }

        public static CharSequence limitCharSequenceLength(CharSequence text) {
            if (text == null || text.length() <= MAX_LENGTH) {
                return text;
            }
            return text.subSequence(0, MAX_LENGTH);
        }

        /**
         * Returns nothing, unlike AndroidX, whose setters return the Builder for chaining.
         */
        public final void setContentTitle(CharSequence title) {
            this.mContentTitle = limitCharSequenceLength(title);
        }

        public final void setContentText(CharSequence text) {
            this.mContentText = limitCharSequenceLength(text);
        }

        /** Sound, vibration and lights flags taken from the system defaults. */
        public final void setDefaults(int defaults) {
            this.defaults = defaults;
        }

        public final void setFlag(int flag, boolean on) {
            if (on) {
                this.mNotification.flags |= flag;
            } else {
                this.mNotification.flags &= ~flag;
            }
        }

        public final void setProgress(int max, int progress, boolean indeterminate) {
            this.max = max;
            this.progress = progress;
            this.indeterminate = indeterminate;
        }

        /**
         * Takes the framework Notification.Style, unlike AndroidX, whose setStyle takes a
         * NotificationCompat.Style.
         */
        public final void setStyle(Notification.Style style) {
            this.style = style;
        }

        public final Notification build() {
            // A zero icon falls back to the sync icon here; AndroidX passes the icon on unchanged,
            // and the framework rejects a notification with no valid small icon when it is posted.
            Notification.Builder builder = new Notification.Builder(this.context, this.channelId)
                    .setSmallIcon(this.mNotification.icon != 0 ? this.mNotification.icon
                            : android.R.drawable.stat_notify_sync)
                    .setWhen(this.mNotification.when)
                    .setContentTitle(this.mContentTitle)
                    .setContentText(this.mContentText)
                    .setSubText(this.mSubText)
                    .setContentIntent(this.mContentIntent)
                    .setDefaults(this.defaults)
                    .setStyle(this.style)
                    .setProgress(this.max, this.progress, this.indeterminate);
            if (this.mTimeout > 0) {
                builder.setTimeoutAfter(this.mTimeout);
            }
            Notification notification = builder.build();
            notification.flags |= this.mNotification.flags;
            return notification;
        }
    }
}
