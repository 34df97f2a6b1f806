// Stand-in for a message that a gRPC stream observer writes (the program hands it on unread).
package stream;

public final class StreamMessage {
}
