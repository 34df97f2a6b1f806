package xls.write;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import xls.biff.BaseRecord;

/** The workbook stream that records are written to, in order. */
public final class BiffOutput {
    public final ByteArrayOutputStream output = new ByteArrayOutputStream();

    public void write(BaseRecord record) {
        try {
            output.write(record.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
