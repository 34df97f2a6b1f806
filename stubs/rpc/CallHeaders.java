// Stand-in for gRPC's Metadata: the headers a call receives, by name.
package rpc;

import java.util.LinkedHashMap;

public final class CallHeaders {
    public final LinkedHashMap<String, String> values = new LinkedHashMap<>();
}
