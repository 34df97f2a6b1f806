/*
 * Adds a version row to a SheetExporter: writeHeader writes the localized version label in column
 * 0 and the constant "1" in column 1, both with a left-aligned style. If t throws WriteException,
 * the style is used as built. It then advances rowIndex so that later rows start below the version
 * row.
 */
package app.report2;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;

import app.helpers.AppHelpers;

import jxl.write.WriteException;

public abstract class VersionSection extends SheetExporter {

    public final String version = "1";
    public VersionSection(File file, String sheetName) {
        super(file, sheetName);

    }
    @Override
    public final void writeHeader() {
        w7.m_2 font = new w7.m_2(10);
        w7.l_2 style = new w7.l_2(font);
        try {
            style.t(jxl.format.Alignment.LEFT);
        }
        catch(WriteException e) {
        }

        String label = VMApp.currentApp.getString(R.string.versao1);
        AppHelpers.writeStyledStringValue(this.sheet, 0, this.rowIndex, label, style);
        AppHelpers.writeStyledStringValue(this.sheet, 1, this.rowIndex, this.version, style);
        ++this.rowIndex;
    }
}
