/*
 * Plain holder for one report line's amount, category, description, quantity and unit price.
 */
package app.report;

public final class ReportItem {
    public double amount;
    public String category;
    public String description;
    public double quantity;
    public double unitPrice;
}
