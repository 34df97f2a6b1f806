package xls.biff;

import xls.read.RecordInput;

/** A BIFF record: its type code and its data, written as code, length and data. */
public abstract class BaseRecord {
    public final int code;
    /** The record as it was read. */
    protected final RecordInput recordInput;

    protected BaseRecord(RecordInput ri) {
        this.code = ri.code;
        this.recordInput = ri;
    }

    public abstract byte[] getBytes();

    /** The record as it stands in the stream: 2-byte code and length, little-endian, then the data. */
    public final byte[] toByteArray() {
        byte[] data = getBytes();
        byte[] bytes = new byte[data.length + 4];
        bytes[0] = (byte) code;
        bytes[1] = (byte) (code >> 8);
        bytes[2] = (byte) data.length;
        bytes[3] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, bytes, 4, data.length);
        return bytes;
    }
}
