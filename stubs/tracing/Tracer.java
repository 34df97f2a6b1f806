// Stand-in for PerfMark as gRPC marks its tasks: a trace section on the framework's Trace.
package tracing;

import android.os.Trace;

public final class Tracer {
    private Tracer() {
    }

    public static void start() {
        Trace.beginSection("rpc");
    }

    public static void stop() {
        Trace.endSection();
    }
}
