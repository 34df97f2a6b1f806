package u7;

/* A spreadsheet cell format, as the cells of a sheet take it. */
public interface d_2 {
    jxl.format.CellFormat toCellFormat();
}
