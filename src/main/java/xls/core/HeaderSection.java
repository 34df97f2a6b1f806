package xls.core;

/** One section (left, centre or right) of a sheet's header or footer: its text with the format codes. */
public class HeaderSection {
    public StringBuffer text;
}
