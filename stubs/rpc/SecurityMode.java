// Stand-in for gRPC's SecurityLevel: what a transport's connection protects.
package rpc;

public enum SecurityMode {
    NONE, PRIVACY_AND_INTEGRITY
}
