package app.db;

/**
 * One row of the ABC curve: a customer or product, its value and its share.
 */
public class AbcCurveItem {
    public double accumulatedPercent;
    public String band = "";
    public String classe = "";
    public String code = "";
    public double cumulativePercent;
    public String description = "";
    public String letter = "";
    public String perc = "";
    public String percAcumulado = "";
    public double percent;
    public String subtitulo = "";
    public String titulo = "";
    public String valor = "";
    public double value;
}
