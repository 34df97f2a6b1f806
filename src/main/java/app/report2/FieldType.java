/*
 * Value kinds for report columns. SalesOrderExporter branches on their ordinals, so reordering the
 * constants changes which branch a column takes.
 */
package app.report2;

public enum FieldType {
    ftString,
    ftInteger,
    ftNumber,
    ftDate,
    ftDateTime;
    FieldType() {
    }
}
