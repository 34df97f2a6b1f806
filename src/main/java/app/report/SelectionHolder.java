/*
 * Plain holder that pairs a company with its display label and list position.
 */
package app.report;

import app.db.Company;

public final class SelectionHolder {

	public Company item;

	public java.lang.String label;
	
	public int position;

}
