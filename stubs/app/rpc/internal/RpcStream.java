// Stand-in for gRPC's client stream state: closed flag, requested message count, options and listener.
package app.rpc.internal;

import app.rpc.RpcOption;

import java.util.ArrayList;
import java.util.List;

public class RpcStream {
    public boolean closed;
    public int requestCount;
    public StreamListener listener;
    public final List<RpcOption> options = new ArrayList<>();

    public void applyOption(RpcOption option) {
        options.add(option);
    }
}
