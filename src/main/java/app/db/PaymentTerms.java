/*
 * Models a payment condition: a named list of days with a kind, an active flag and value limits,
 * loaded through DatabaseHelper. getDefault returns the first stored condition for the current
 * profile's user, and seeds the default plans through AppSetup when none exist yet. toSyncRecord
 * builds the length-limited JSON record for sync; if no sync code exists, it first creates one and
 * writes it to the database. describeDays and isActive read daysSpec, kind and active to produce
 * display text and flags.
 */
package app.db;

import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

import app.engine.StringUtils;
import app.ui2.Constants;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;
import app.ui3.AppSetup;

public final class PaymentTerms
{
    // Read and written by the data layer and the screens under these names.
    public Boolean enabled;
    public int level;
    public int pos;
    public int sortOrder;


	public long id;
	public String name = "";
	/**
	 * Split by Constants.LIST_SEPARATOR in describeDays, where the number of tokens is shown as
	 * the number of installments.
	 */
	public String daysSpec = "";
	public long created = 0L;
	public String alias = "";
	/**
	 * "S" or empty text counts as active in isActive; any other value is inactive.
	 */
	public String active = "S";
	public int installments; 
	public int position;
	public int status;
	public int flags;
	public Boolean selected;
	public double minValue = 0;
	public double maxValue = 0;
	/**
	 * In describeDays, "F" selects the fixed-day wording; any other value is described as day
	 * offsets.
	 */
	public String kind = "V";
	/**
	 * These four are set only by the full constructor; the no-argument constructor leaves them as
	 * empty text.
	 */
	public final String fixedDay;
	public final String interval;
	public final String unit;
	public final String rate;	
	public String revision = "";
	public String syncCode = "";
	public String tag = "";
	public String extra = "";
	public int remoteId;
		
	
	public PaymentTerms() 
	{
		this.fixedDay = "";
		this.interval = "";
		this.unit = "";
		this.rate = "";
	}
	
	public PaymentTerms(long id, String name, String daysSpec, long created, String alias, String active, String kind, double minValue, 
			double maxValue, String fixedDay, String interval, String unit, String rate) 
	{
		this.id = id;
		this.name = name;
		this.daysSpec = daysSpec;
		this.created = created;
		this.alias = alias;
		this.active = active;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.kind = kind;
		this.fixedDay = fixedDay;
		this.interval = interval;
		this.unit = unit;
		this.rate = rate;		
	}
	
	public static final PaymentTerms getDefault() 
	{		
		final DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
		final CompanyProfile profile = CompanyProfile.current();		
		ArrayList<PaymentTerms> conditions = db.loadPaymentConditions(profile.userId, "");
		
		// Seeding runs once on an empty list; if the reload is still empty, get(0) throws
		// IndexOutOfBoundsException.
		if(conditions.size() == 0) {
			AppSetup.seedPaymentPlans(profile.userId, db);
			conditions = db.loadPaymentConditions(profile.userId, "");
		}
		
		return conditions.get(0);
	}
	
	
	public final LengthLimitedJson toSyncRecord(){
		LengthLimitedJson json = new LengthLimitedJson();
		
		HashMap<String, Integer> lengths = new HashMap<String, Integer>();
		StringUtils.putMaxLengths(100, lengths, "referencia", 255, "ds_cond");
		lengths.put("dias", 1000);
		json.maxLengths = lengths;
		
		// A missing sync code is generated once and stored in cond_pagtos under idcondpagto, so
		// later calls reuse the same code.
		if(syncCode.equals("")) {
			final DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
			syncCode = PdfShareUtils.randomUuid();
			db.updateCodSinc(id, "cond_pagtos", "idcondpagto", syncCode);
		}
				
		
		try {
			json.put("referencia", alias);
			json.put("ds_cond", name);		
			// Removes everything but digits and commas, e.g. "30, 60 dias" is sent as "30,60".
			json.put("dias", daysSpec.replaceAll("[^0-9,]", ""));
			
			json.put("ativo", active);
			json.put("tipo", kind);
			json.put("idcondpagto_web", remoteId);			
			json.put("cod_sinc", syncCode);
			json.put("_rev", revision);
		} catch (JSONException e) {			
			// A JSON error is only printed, and the record filled so far is still returned.
			e.printStackTrace();
		}
		
		return json;							
	}
	
	public final boolean isActive() {
		return (active.equals("S") || active.equals("")); //by default active ...
	}
	
	public final String describeDays() {		
		try {
			
			// An unsaved condition with id 0 is described as empty text.
			if(id == 0L) return "";
			
			String[] tokens = daysSpec.split(Constants.LIST_SEPARATOR);
			
			if(!kind.equals("F")) 
			{
				// The whole daysSpec is shown, not the split tokens; with three tokens the text
				// reads "<daysSpec> dias (3 parcelas)".
				String message = tokens.length == 1? "%s dias (%d parcela)" :  "%s dias (%d parcelas)";			
				return String.format(Locale.US, message, daysSpec, tokens.length);
			}
			else 
			{
				String message = tokens.length == 1? "Fixo dia %s (%d parcela)" : "Fixo dia %s (%d parcelas)";			
				// Fixed-day terms show only the first token as the day, with the token count as
				// the number of installments.
				return String.format(Locale.US, message, tokens[0], tokens.length);
			}
			
					
			
		} catch(Exception e) {
			// Any failure, such as a null daysSpec or kind, falls back to the raw daysSpec.
			return daysSpec;
		}		
		
	}
	
	public final boolean hasInstallments() {
		// Decided by remoteId alone; installments and daysSpec play no part.
		return (remoteId > 0);
	}
}
