// Stand-in for gRPC okhttp's stream state as the outbound flow controller sees it: its id and the
// flow-control state that the controller keeps on it.
package g7;

public class StreamState {
    public final int id;
    public Object flowState;

    public StreamState(int id) {
        this.id = id;
    }
}
