// Stand-in for gRPC's ClientCall.Listener that hands a call's headers and messages to its observer.
package stream;

import rpc.CallHeaders;

public final class CallListener {

    /** What the listener reports to. */
    public interface Observer {
        void onHeaders(CallHeaders headers);

        void onMessage(Object message);
    }

    public final Observer observer;

    public CallListener(Observer observer) {
        this.observer = observer;
    }
}
