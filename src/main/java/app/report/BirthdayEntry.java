package app.report;

import app.db.Company;

/** A customer in the birthday list: position is the birthday as month and day (MMdd). */
public final class BirthdayEntry {
    public Company company;
    public int position;
    public String label = "";
}
