/*
 * Holds the settings SheetExporter reads for one exported column: the cursor column name, field
 * type, format pattern, header text, merge span and alignment code.
 */
package app.report2;

public final class ColumnSpec {
    /**
     * 1: the value is read straight from the cursor; otherwise it comes from SheetExporter.readValue
     */
    public int mode;
    public String columnName;
    public FieldType fieldType;
    public String formatPattern;
    public String header;
    public int mergeSpan;
    public int alignment;

    public ColumnSpec(String columnName, FieldType fieldType, String header, int mergeSpan) {
        mode = 1;
        alignment = 1;
        this.columnName = columnName;
        this.fieldType = fieldType;
        formatPattern = "";
        this.header = header;
        this.mergeSpan = mergeSpan;
    }

    /**
     * Sets mode 2 and forces fieldType to ftString, so readValue must return a String for such a
     * column.
     */
    public ColumnSpec(int mergeSpan, String columnName, String header) {
        fieldType = FieldType.ftString;
        alignment = 1;
        this.columnName = columnName;
        formatPattern = "";
        this.header = header;
        this.mergeSpan = mergeSpan;
        mode = 2;
    }

    /**
     * Leaves every field at its Java default: mode 0, which is not 1, and a null fieldType and
     * formatPattern.
     */
    public ColumnSpec() {
    }

    public ColumnSpec(String columnName, FieldType fieldType, String formatPattern, String header, int mergeSpan, int alignment) {
        mode = 1;
        this.columnName = columnName;
        this.fieldType = fieldType;
        this.formatPattern = formatPattern;
        this.header = header;
        this.mergeSpan = mergeSpan;
        this.alignment = alignment;
    }
}
