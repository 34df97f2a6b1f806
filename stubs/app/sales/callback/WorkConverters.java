// Stand-in for WorkManager's WorkTypeConverters: the stored integers and blobs of the work spec
// table turned back into states, policies, network types (as enum kinds from 1), the network
// request and the content URI triggers.
package app.sales.callback;

import android.net.NetworkRequest;
import android.net.Uri;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.LinkedHashSet;
import work.Constraints;
import workutils.NetworkRequestCompat;

public final class WorkConverters {
    private WorkConverters() {
    }

    private static int kind(int stored, int count, String what) {
        if (stored < 0 || stored >= count) {
            throw new IllegalArgumentException("Could not convert " + stored + " to " + what);
        }
        return stored + 1;
    }

    /** ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED, CANCELLED. */
    public static int toState(int stored) {
        return kind(stored, 6, "State");
    }

    /** EXPONENTIAL, LINEAR. */
    public static int toBackoffPolicy(int stored) {
        return kind(stored, 2, "BackoffPolicy");
    }

    /** NOT_REQUIRED, CONNECTED, UNMETERED, NOT_ROAMING, METERED, TEMPORARILY_UNMETERED. */
    public static int toNetworkType(int stored) {
        return kind(stored, 6, "NetworkType");
    }

    /** The transports, then the capabilities, each a count and the values; no bytes, no request. */
    public static NetworkRequestCompat toNetworkRequest(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return new NetworkRequestCompat(null);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            for (int i = in.readInt(); i > 0; i--) {
                builder.addTransportType(in.readInt());
            }
            for (int i = in.readInt(); i > 0; i--) {
                builder.addCapability(in.readInt());
            }
            return new NetworkRequestCompat(builder.build());
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not read the network request", e);
        }
    }

    /** A count, then each trigger's URI and whether its descendants count. */
    public static LinkedHashSet toTriggers(byte[] bytes) {
        LinkedHashSet triggers = new LinkedHashSet();
        if (bytes == null || bytes.length == 0) {
            return triggers;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            for (int i = in.readInt(); i > 0; i--) {
                Uri uri = Uri.parse(in.readUTF());
                triggers.add(new Constraints.ContentUriTrigger(uri, in.readBoolean()));
            }
        } catch (IOException e) {
            // a damaged blob gives the triggers read so far
        }
        return triggers;
    }
}
