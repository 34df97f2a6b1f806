/*
 * Holds one period's totals and labels for a summary. The constructor zeroes the four totals and
 * empties the four text fields; colorHex stays null.
 */
package app.db;

public final class SaleSummary {
    public int monthStart, monthEnd, weekCount;
    public String colorHex;
    public int itemCount;
    public long totalIncome, totalExpense, totalBalance, totalSaved;
    public String periodName, label, iconName, notes;

    public SaleSummary() {
        this.totalIncome = 0;
        this.totalExpense = 0;
        this.totalBalance = 0;
        this.totalSaved = 0;
        this.periodName = "";
        this.label = "";
        this.iconName = "";
        this.notes = "";
    }
}
