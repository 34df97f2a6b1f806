package z;

import android.app.Notification;
import android.content.Context;

import x.c0_2;

/*
 * The notification builder of x.c0_2 under another short name: d title, c text, f a flag, h
 * progress, B the notification whose icon the caller sets; a() builds it.
 */
public final class k_2 {
    public final c0_2 builder;
    public final Notification B;

    public k_2(Context context, String channelId) {
        this.builder = new c0_2(context, channelId);
        this.B = this.builder.z;
    }

    public final void d(CharSequence title) {
        this.builder.e = c0_2.b(title);
    }

    public final void c(CharSequence text) {
        this.builder.c(text);
    }

    public final void f(int flag, boolean on) {
        this.builder.e(flag, on);
    }

    public final void h(int max, int progress, boolean indeterminate) {
        this.builder.g(max, progress, indeterminate);
    }

    public final Notification a() {
        return this.builder.a();
    }
}
