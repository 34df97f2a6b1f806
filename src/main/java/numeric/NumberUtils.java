package numeric;

/** Arithmetic on animated values. */
public final class NumberUtils {
    private NumberUtils() {
    }

    /** The value that has gone fraction of the way from start to end, counted from base. */
    public static float interpolate(float end, float start, float fraction, float base) {
        return base + (end - start) * fraction;
    }
}
