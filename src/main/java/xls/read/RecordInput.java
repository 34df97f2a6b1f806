package xls.read;

/** A BIFF record as read from a workbook stream: its type code and its data. */
public final class RecordInput {
    public final int code;
    private final byte[] data;

    public RecordInput(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public byte[] getBytes() {
        return data;
    }
}
