package app.db;

/**
 * One field of a configurable report: its label, position and visibility.
 */
public class ReportField {
    public String align = "";
    public String fieldName = "";
    public int height;
    public String label = "";
    public String left = "";
    public int margin;
    public String name = "";
    public String order = "";
    public String text = "";
    public boolean visible;
    public int width;
}
