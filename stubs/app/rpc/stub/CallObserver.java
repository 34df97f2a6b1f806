// Stand-in for gRPC's call stream observer: the handle a subscriber receives.
package app.rpc.stub;

import app.rpc.internal.StreamHandle;

public class CallObserver implements StreamHandle {
}
