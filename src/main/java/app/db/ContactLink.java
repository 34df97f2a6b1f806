/*
 * Holds a DateValue with a key string and a value string.
 */
package app.db;

import app.ui2.DateValue;

/**
 * All three fields start null until assigned.
 */
public final class ContactLink {
    public DateValue link;
    public String linkKey;
    public String linkValue;
}
