package z;

import android.app.Notification;
import android.content.Context;

/*
 * Notification builder under its short name: d title, c text, f a flag, h progress, B the
 * notification whose icon the caller sets; a() builds it.
 */
public final class k_2 {
    public final Context context;
    public final String channelId;
    public CharSequence title;
    public CharSequence text;
    public int max;
    public int progress;
    public boolean indeterminate;
    public final Notification B = new Notification();

    public k_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        this.B.when = System.currentTimeMillis();
    }

    public final void d(CharSequence title) {
        this.title = title;
    }

    public final void c(CharSequence text) {
        this.text = text;
    }

    public final void f(int flag, boolean on) {
        if (on) {
            this.B.flags |= flag;
        } else {
            this.B.flags &= ~flag;
        }
    }

    public final void h(int max, int progress, boolean indeterminate) {
        this.max = max;
        this.progress = progress;
        this.indeterminate = indeterminate;
    }

    public final Notification a() {
        Notification notification = new Notification.Builder(this.context, this.channelId)
                .setSmallIcon(this.B.icon != 0 ? this.B.icon : android.R.drawable.stat_notify_sync)
                .setWhen(this.B.when)
                .setContentTitle(this.title)
                .setContentText(this.text)
                .setProgress(this.max, this.progress, this.indeterminate)
                .build();
        notification.flags |= this.B.flags;
        return notification;
    }
}
