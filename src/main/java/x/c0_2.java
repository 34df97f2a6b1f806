package x;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/*
 * Notification builder under its short name: e title, f text, g the intent a tap opens, i the
 * sub-text, z the notification whose icon, when and flags the caller sets; a() builds it.
 */
public final class c0_2 {
    /** Longest text a notification keeps; longer text is cut. */
    public static final int MAX_LENGTH = 5120;

    public final Context context;
    public final String channelId;
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public CharSequence i;
    public long x_3;
    public int defaults;
    public int max;
    public int progress;
    public boolean indeterminate;
    public Notification.Style style;
    public final Notification z = new Notification();

    public c0_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        this.z.when = System.currentTimeMillis();
    }

    public static CharSequence b(CharSequence text) {
        if (text == null || text.length() <= MAX_LENGTH) {
            return text;
        }
        return text.subSequence(0, MAX_LENGTH);
    }

    public final void c(CharSequence text) {
        this.f = b(text);
    }

    /** Sound, vibration and lights flags taken from the system defaults. */
    public final void d(int defaults) {
        this.defaults = defaults;
    }

    public final void e(int flag, boolean on) {
        if (on) {
            this.z.flags |= flag;
        } else {
            this.z.flags &= ~flag;
        }
    }

    public final void g(int max, int progress, boolean indeterminate) {
        this.max = max;
        this.progress = progress;
        this.indeterminate = indeterminate;
    }

    public final void h(Notification.Style style) {
        this.style = style;
    }

    public final Notification a() {
        Notification.Builder builder = new Notification.Builder(this.context, this.channelId)
                .setSmallIcon(this.z.icon != 0 ? this.z.icon : android.R.drawable.stat_notify_sync)
                .setWhen(this.z.when)
                .setContentTitle(this.e)
                .setContentText(this.f)
                .setSubText(this.i)
                .setContentIntent(this.g)
                .setDefaults(this.defaults)
                .setStyle(this.style)
                .setProgress(this.max, this.progress, this.indeterminate);
        if (this.x_3 > 0) {
            builder.setTimeoutAfter(this.x_3);
        }
        Notification notification = builder.build();
        notification.flags |= this.z.flags;
        return notification;
    }
}
