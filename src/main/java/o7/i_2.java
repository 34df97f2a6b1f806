package o7;

import jxl.WorkbookSettings;

/* Workbook settings under their short name: m the text encoding. */
public final class i_2 {
    public String m = "Cp1252";

    public final WorkbookSettings toSettings() {
        WorkbookSettings settings = new WorkbookSettings();
        settings.setEncoding(this.m);
        return settings;
    }
}
