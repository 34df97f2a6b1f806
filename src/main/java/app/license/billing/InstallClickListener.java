package app.license.billing;

/**
 * One segment of a JBIG2 file read by LicenseBillingManager's image mode: its number, type, page,
 * header and data bytes. Segments sort by number.
 */
public final class InstallClickListener implements Comparable<InstallClickListener> {
    public final int number;
    public int type;
    public int pageAssociation;
    public boolean longPageAssociation;
    public int headerLength;
    public long dataLength;
    public byte[] header;
    public byte[] data;

    public InstallClickListener(int number) {
        this.number = number;
    }

    @Override
    public int compareTo(InstallClickListener other) {
        return Integer.compare(this.number, other.number);
    }
}
