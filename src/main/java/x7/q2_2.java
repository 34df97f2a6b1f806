package x7;

import java.io.IOException;

import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/* A workbook being written to its file: h adds a sheet, l writes the file, g closes it. */
public final class q2_2 {
    public final WritableWorkbook workbook;

    public q2_2(WritableWorkbook workbook) {
        this.workbook = workbook;
    }

    public final p2_2 h(String name) {
        return new p2_2(this.workbook.createSheet(name, this.workbook.getNumberOfSheets()));
    }

    public final void l() throws IOException {
        this.workbook.write();
    }

    public final void g() throws IOException, WriteException {
        this.workbook.close();
    }
}
