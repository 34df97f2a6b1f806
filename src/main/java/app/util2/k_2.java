package app.util2;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import o7.i_2;
import x7.q2_2;

/* Opens a new spreadsheet workbook on a file, with the program's text encoding. */
public final class k_2 {
    private k_2() {
    }

    public static q2_2 q(File file) throws IOException {
        return new q2_2(Workbook.createWorkbook(file, new i_2().toSettings()));
    }
}
