// Stand-in for AndroidX AutoScrollHelper.ClampedScroller under its shortened name: how fast an
// auto-scroll runs over time. b/c ramp-up and ramp-down in ms, d the target velocity, e the start
// time, f the time of the last step, g the stop time (-1 while running), h the value when stopped,
// i the effective ramp-down; a(time) gives the speed factor at a time.
package androidx.core.widget;

public class a_2 {
    public int b;
    public int c;
    public float d;
    public long e = Long.MIN_VALUE;
    public long f;
    public long g = -1;
    public float h;
    public int i;

    public float a(long currentTime) {
        if (currentTime < e) {
            return 0f;
        }
        if (g < 0 || currentTime < g) {
            long elapsedSinceStart = currentTime - e;
            return 0.5f * constrain(elapsedSinceStart / (float) b);
        }
        long elapsedSinceEnd = currentTime - g;
        return (1 - h) + h * constrain(elapsedSinceEnd / (float) i);
    }

    private static float constrain(float value) {
        return value > 1f ? 1f : value < 0f ? 0f : value;
    }
}
