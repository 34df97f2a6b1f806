package xls.biff;

import xls.read.RecordInput;

/** A font record of a workbook: its index in the font table once it has been added there. */
public class BiffItem extends BaseRecord {
    public boolean added;
    public int index;
    private final byte[] data;

    public BiffItem(RecordInput ri) {
        super(ri);
        this.data = ri.getBytes();
    }

    @Override
    public byte[] getBytes() {
        return data;
    }
}
