// Stand-in for gRPC's ClientStream as a call's deadline timer uses it: appendTimeoutInsight adds
// what the stream knows to the insight, and cancel cancels it with a status.
package io.grpc.internal;

import rpc.CallStatus;

public interface ClientStream {
    void appendTimeoutInsight(Object insight);

    void cancel(CallStatus status);
}
