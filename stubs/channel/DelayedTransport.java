// Stand-in for gRPC's DelayedClientTransport: streams wait here until a picker is known; each new
// picker is kept and the waiting streams are handed to it again.
package channel;

import java.util.ArrayList;
import rpc.Picker;

public final class DelayedTransport {
    public final Object lock = new Object();
    public final ArrayList<Runnable> pendingStreams = new ArrayList<>();
    public Picker lastPicker;
    public long pickerVersion;

    public void reprocess(Picker picker) {
        ArrayList<Runnable> toRun;
        synchronized (lock) {
            lastPicker = picker;
            pickerVersion++;
            if (picker == null || pendingStreams.isEmpty()) {
                return;
            }
            toRun = new ArrayList<>(pendingStreams);
            pendingStreams.clear();
        }
        for (Runnable stream : toRun) {
            stream.run();
        }
    }
}
