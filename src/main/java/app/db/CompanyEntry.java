/*
 * Links a Company to a link id and a credit value.
 */
package app.db;

public final class CompanyEntry {
    public long idCompanyLink;
    public Company linkedCompany;
    public double creditValue;
}
