// Stand-in for gRPC's scheduled retry of a retriable stream: the attempt that it retries.
package app.rpc;

public final class RetryTask {
    public static final class Attempt {
        public final RetryingStream stream;
        public final RetryingStream.Substream substream;
        public Attempt(RetryingStream stream, RetryingStream.Substream substream) {
            this.stream = stream;
            this.substream = substream;
        }
    }

    public final Attempt attempt;
    public RetryTask(Attempt attempt) { this.attempt = attempt; }
}
