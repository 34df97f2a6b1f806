// Stand-in for AndroidX ActivityResultLauncher under its shortened name: a() launches.
package androidx.activity.result;

public abstract class b_2<I> {
    public abstract void a(I input);
}
