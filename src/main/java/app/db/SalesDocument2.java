/*
 * Plain record of an order's identifiers, customer, status, date and totals, plus payment and line
 * lists that start out null.
 */
package app.db;

import java.util.ArrayList;
import java.util.Date;

/**
 * Dados de um pedido
 */
public final class SalesDocument2 {
	public long id;
	public long serverId;
	public String customer;
	public String notes;
	public String docTitle;
	public String code;
	public String status;
	public Date date;
	public double grandTotal;
	public double discount;
	public ArrayList payments;
	public ArrayList lines;
}
