// Stand-in for gRPC's ConnectivityStateManager: a channel's state and the listeners waiting for it
// to leave the state they watched; each runs once, on its executor.
package app.engine;

import channel.StateListener;
import java.util.ArrayList;
import rpc.ConnState;

public final class ListenerHolder {
    public Object state = ConnState.IDLE;
    public ArrayList listeners = new ArrayList();

    public void gotoState(ConnState newState) {
        if (newState == null) {
            throw new NullPointerException("newState");
        }
        if (state == newState) {
            return;
        }
        if (state == ConnState.SHUTDOWN) {
            throw new IllegalStateException("Cannot transition out of SHUTDOWN to " + newState);
        }
        state = newState;
        if (listeners.isEmpty()) {
            return;
        }
        ArrayList current = listeners;
        listeners = new ArrayList();
        for (Object listener : current) {
            ((StateListener) listener).runInExecutor();
        }
    }
}
