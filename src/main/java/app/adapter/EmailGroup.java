/*
 * Groups a named email entry with its date, status and a list of recipients that can be searched
 * by type code.
 */
package app.adapter;

import app.ui2.DateValue;

import java.util.ArrayList;
import java.util.Iterator;

public final class EmailGroup {
	public long id;
	public Boolean active;
	public String name;
	public String email;
	public String status;
	public DateValue date;
	public long code;
	public ArrayList sellers;

	/**
	 * Linear search returning the first recipient whose type code equals type, or null when none
	 * matches; sellers must not be null.
	 */
	public final EmailRecipient findEntry(String type) {
		Iterator iterator = this.sellers.iterator();
		while (iterator.hasNext()) {
			EmailRecipient recipient = (EmailRecipient) iterator.next();
			if (recipient.typeCode.equals(type)) {
				return recipient;
			}
		}
		return null;
	}
}
