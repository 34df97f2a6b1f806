/*
 * Lists the fourteen HTTP/2 error codes, each with the numeric value sent on the wire kept in
 * httpCode.
 */
package http2;

/**
 * The error codes of HTTP/2 RST_STREAM and GOAWAY frames.
 */
public enum ErrorCode {
    NO_ERROR(0),
    PROTOCOL_ERROR(1),
    INTERNAL_ERROR(2),
    FLOW_CONTROL_ERROR(3),
    SETTINGS_TIMEOUT(4),
    STREAM_CLOSED(5),
    FRAME_SIZE_ERROR(6),
    REFUSED_STREAM(7),
    CANCEL(8),
    COMPRESSION_ERROR(9),
    CONNECT_ERROR(10),
    ENHANCE_YOUR_CALM(11),
    INADEQUATE_SECURITY(12),
    HTTP_1_1_REQUIRED(13);

    /**
     * The constants are declared in code order from 0 to 13, so each one's ordinal equals its
     * httpCode.
     */
    public final int httpCode;

    ErrorCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
