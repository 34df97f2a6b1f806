// Stand-in for gRPC okhttp's WriteStatus: how many data frames a flush wrote.
package g7;

public final class FlowCounter {
    public int numWrites;

    public FlowCounter(int numWrites) {
        this.numWrites = numWrites;
    }
}
