package app.report;

/**
 * The settlements report: its list controller holds the rows' adapter, from which
 * app.ui3.ActionCallback removes a deleted settlement.
 */
public final class SettlementReport {
    public Object controller;
}
