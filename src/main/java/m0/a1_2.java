package m0;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/*
 * A view's animation under its short name: a(view) starts one, a(alpha) fades it, d(listener) hears
 * its end and b() cancels it. The map a keeps a weak reference to the animation made for each view.
 */
public final class a1_2 {
    public static final WeakHashMap a = new WeakHashMap();

    public final View c;

    public a1_2(View view) {
        this.c = view;
    }

    public static a1_2 a(View view) {
        WeakReference ref = (WeakReference) a.get(view);
        a1_2 animation = ref == null ? null : (a1_2) ref.get();
        if (animation == null) {
            animation = new a1_2(view);
            a.put(view, new WeakReference(animation));
        }
        return animation;
    }

    public final void a(float alpha) {
        this.c.animate().alpha(alpha);
    }

    public final void b() {
        this.c.animate().cancel();
    }

    /** The listener's Animator callbacks run for this view's animation. */
    public final void d(Animator.AnimatorListener listener) {
        ViewPropertyAnimator animator = this.c.animate();
        animator.setListener(listener);
    }
}
