// Stand-in for gRPC's serializing listener that relays a stream's events, updates, notices and
// text to one callback.
package stream;

import rpc.RpcEvent;
import rpc.RpcNotice;
import rpc.RpcUpdate;

public final class EventRelay {

    /** Where the relay hands each kind of event. */
    public interface Callback {
        void handleEvent(RpcEvent event);

        void handleUpdate(RpcUpdate update);

        void handleNotice(RpcNotice notice);

        void handleText(String text);
    }

    public final Callback callback;

    public EventRelay(Callback callback) {
        this.callback = callback;
    }
}
