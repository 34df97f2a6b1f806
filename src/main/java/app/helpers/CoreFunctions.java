package app.helpers;

import java.util.ArrayList;
import java.util.List;

import async.Dispatch;
import duration.DurationScale;

/** Unit conversion, the context of a scope and running work in the background. */
public final class CoreFunctions {
    private CoreFunctions() {
    }

    /** value in unit from, in unit to; saturates at the long range like TimeUnit does. */
    public static long convertUnit(long value, DurationScale from, DurationScale to) {
        return to.timeUnit.convert(value, from.timeUnit);
    }

    /** The elements of a scope's context, in order. */
    public static List<Object> combine(Object first, Object second) {
        List<Object> context = new ArrayList<>();
        context.add(first);
        context.add(second);
        return context;
    }

    /** Runs the task (a Runnable) on the background executor; the tag names what it works on. */
    public static void schedule(Object task, Object tag) {
        Dispatch.io.execute((Runnable) task);
    }
}
