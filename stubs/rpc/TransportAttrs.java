// Stand-in for gRPC's Attributes: a transport's attributes, by key.
package rpc;

import java.util.LinkedHashMap;

public final class TransportAttrs {
    public final LinkedHashMap<Object, Object> values = new LinkedHashMap<>();
}
