// Stand-in for gRPC's Metadata: a call's headers or trailers, by name.
package rpc;

import java.util.LinkedHashMap;

public final class Headers {
    public final LinkedHashMap<String, String> values = new LinkedHashMap<>();
}
