// Stand-in for the name lookup that R8 writes for an unboxed enum (gRPC OkHttp's NegotiationType,
// kinds from 1): the constant's name for a kind.
package app.finan.handlers;

public final class EnumNames {
    private static final String[] NEGOTIATION_TYPES = {"TLS", "PLAINTEXT"};

    private EnumNames() {
    }

    public static String nameOf(int kind) {
        return kind >= 1 && kind <= NEGOTIATION_TYPES.length ? NEGOTIATION_TYPES[kind - 1] : "null";
    }
}
