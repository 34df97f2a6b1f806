// Stand-in for gRPC's server call handler under its shortened name in io.grpc.stub: the handler
// that a service registers for one method. The program only stores it.
package io.grpc.stub;

public interface o_2 {
}
