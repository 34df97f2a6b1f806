/*
 * Holds one document lot: the document, item and material it belongs to, its quantity and balance,
 * and its validity date. toJson and fromJson map the same nine fields under the same keys, while
 * copyFrom copies those fields from another item without sharing its date object. isExpired
 * compares the validity day with today, and getDetail returns the linked sales document or an
 * empty one.
 */
package app.db;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui2.DateValue;
import app.util.SqlBuilder;

@SuppressWarnings("all")
final public class LotItem {
    // Read and written by the data layer and the screens under these names.
    public long itemId;
    public String product = "";
    public String remaining = "";

	
	public long lotId;
	public long docItemId;
	public long materialId;
	public long docId;
	public long userId;
	public String lot;
	public double quantity;
	public double balance;
	public DateValue validity;
	public Product header; //material/produto
	public SalesDocument detail;
	
	public LotItem() 
	{
	    this.lotId = 0;
	    this.docItemId = 0;
	    this.docId = 0;
	    this.materialId = 0;
	    this.userId = 0;
	    this.lot = "";
	    this.quantity = 0;
	    this.balance = 0;
	    this.validity = new DateValue(2);
	    new ArrayList<LotItem>();
	}
	
	/**
	 * The validity is rebuilt from the source's calendar as a new DateValue, so later changes to
	 * one item's date don't reach the other. itemId, product, remaining, header and detail are not
	 * copied.
	 */
	public void copyFrom(LotItem lotItem)
	{
		this.lotId = lotItem.lotId;
		this.docItemId = lotItem.docItemId;
		this.docId = lotItem.docId;
		this.materialId = lotItem.materialId;
		this.userId = lotItem.userId;
		this.lot = lotItem.lot;		
		Calendar c = lotItem.validity.toCalendar();
		this.validity = new DateValue(c.getTime(), 2);
		this.quantity = lotItem.quantity;
		this.balance = lotItem.balance;
	}
	
	public JSONObject toJson()
	{
		JSONObject obj = new JSONObject();
		try {
			obj.put("iddoclote", this.lotId);
			obj.put("iddocitem", this.docItemId);
			obj.put("iddocto", this.docId);
			obj.put("idmaterial", this.materialId);
			obj.put("qtde", this.quantity);
			obj.put("saldo", this.balance);
			obj.put("dt_validade", this.validity.formatPattern("yyyy-MM-dd"));
			obj.put("idusuario", this.userId);
			obj.put("lote", this.lot);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * When no document is linked, returns a new empty SalesDocument without storing it, so each
	 * call gets a different object.
	 */
	public SalesDocument getDetail()
	{
		SalesDocument detail = this.detail;
		return detail == null ? new SalesDocument() : detail;
	}
	
	/**
	 * Every key is required. A missing or mistyped key stops the assignments at that point,
	 * leaving later fields unchanged, and the exception is only printed.
	 */
	public void fromJson(JSONObject obj) 
	{
		try {
			this.lotId = obj.getLong("iddoclote");
			this.docItemId = obj.getLong("iddocitem");
			this.docId = obj.getLong("iddocto");
			this.materialId = obj.getLong("idmaterial");
			this.quantity = obj.getDouble("qtde");
			this.balance = obj.getDouble("saldo");
			this.validity.setDateTime(obj.getString("dt_validade"));
			this.userId = obj.getLong("idusuario");
			this.lot = obj.getString("lote");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Compares days, not instants: the time of day is cleared on both calendars (hour, minute and
	 * second set to 0 here). A lot valid until today is not expired; one valid until yesterday is.
	 */
	public boolean isExpired() 
	{
		Calendar limit = SqlBuilder.buildCalendar(Calendar.MILLISECOND, 0, Calendar.HOUR_OF_DAY, 0);		   
		limit.set(Calendar.MINUTE, 0);
		limit.set(Calendar.SECOND, 0);		
	    
	    Calendar validity = Calendar.getInstance();
	    SqlBuilder.applyTime((Date) this.validity.value, validity, Calendar.MILLISECOND, 0);
	    validity.set(Calendar.HOUR_OF_DAY, 0);
	    validity.set(Calendar.MINUTE, 0);
		validity.set(Calendar.SECOND, 0);
		
		return validity.getTimeInMillis() < limit.getTimeInMillis();
	}
}
