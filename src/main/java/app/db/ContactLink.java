package app.db;

import app.ui2.DateValue;

/**
 * Holder pairing a DateValue with a key and a value string.
 */
public final class ContactLink {
    // Read and written by the data layer and the screens under these names.
    public DateValue date = new DateValue(2);
    public String notes = "";
    public String status = "";

    public DateValue link;
    public String linkKey;
    public String linkValue;
}
