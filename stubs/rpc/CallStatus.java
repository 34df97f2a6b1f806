// Stand-in for gRPC's Status: a code name and an optional description.
package rpc;

public final class CallStatus {
    public static final CallStatus UNAVAILABLE = new CallStatus("UNAVAILABLE", null);
    public static final CallStatus CANCELLED = new CallStatus("CANCELLED", null);
    public static final CallStatus DEADLINE_EXCEEDED = new CallStatus("DEADLINE_EXCEEDED", null);
    public static final CallStatus INTERNAL_ERROR = new CallStatus("INTERNAL", null);
    public static final CallStatus defaultError = new CallStatus("UNKNOWN", null);

    public final String code;
    public final String description;
    public final Throwable cause;

    public CallStatus(String code, String description) {
        this(code, description, null);
    }

    public CallStatus(String code, String description, Throwable cause) {
        this.code = code;
        this.description = description;
        this.cause = cause;
    }

    public CallStatus withDescription(String description) {
        return new CallStatus(code, description, cause);
    }

    @Override
    public String toString() {
        // Unlike gRPC's Status, whose toString lists code, description and cause, this gives the
        // code alone or "code: description".
        return description == null ? code : code + ": " + description;
    }
}
