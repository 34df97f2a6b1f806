/*
 * Holds a product image record: title, summary, details, type, order and file name. Static helpers
 * place its picture and media files under the app's "/produtos" files subdirectory. toSyncRecord
 * turns the record into length-limited JSON for sync. When no sync code exists, it first creates
 * one, stamps revision with the current time and hands the record to DatabaseHelper.saveImagem.
 * fromJson reads the same keys back, except "_rev", so the two methods must keep their key names
 * in step.
 */
package app.db;

import android.text.format.DateFormat;

import com.lannotro.vendas.VMApp;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.engine.StringUtils;
import app.ui2.Constants;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

public final class Product3 
{
    // Read and written by the data layer and the screens under these names.
    public String columnIndex = "";
    public String flagSinc = "";
    public String guid = "";
    public String localPath = "";
    public long rowIndex;
    public String syncData = "";
    public double totalBytes;
    public int transferredBytes;
    public int webMaterialId;

	public long productId;	
	public long createdAt = 0L;
	public long updatedAt = 0L;
	public long sequenceNumber;
	public String title = "";
	public String summary = "";
	public String details = "";
	public String type = "";
	public int order;
	public String fileName = ""; 
	public int level;
	public int state;
	public int flags;
	public long timestamp;
	public String reference = "";
	public String label = "";
	public String description = "";
	public String active = "N";
	public String notes = "";
	public String category = "";
	public String code = "";
	public String cacheKey = "";
	public String revision = "";
	public String syncCode = "";

	public String extra = "";
	public String extraData = "";
	
	
	/**
	 * Files live in the "/produtos" subdirectory, named by product id plus Constants.imageSuffix (".jpg").
	 */
	public static File productFile(long productId)	{
		final String subdir = PdfShareUtils.getFilesSubDir("/produtos").getPath();
		return new File(subdir, productId + Constants.imageSuffix);
	}
	
	public static File productMediaFile(long productId)	{
		// The media file sits beside the main file, with "_m" between the id and the suffix; for
		// example, id 42 gives "42_m" plus the suffix.
		return new File(PdfShareUtils.getFilesSubDir("/produtos"), productId + "_m" + Constants.imageSuffix);
	}
	
	/**
	 * Recomputed on each call from productFile, so it follows any change in the subdirectory or
	 * suffix.
	 */
	public static String productPath(long productId)	{
		return productFile(productId).getAbsolutePath();
	}

	public static String productMediaPath(long productId)	{
		return productMediaFile(productId).getAbsolutePath();
	}
	
	
	public final LengthLimitedJson toSyncRecord()
	{
		final LengthLimitedJson json = new LengthLimitedJson();		
		final HashMap<String, Integer> lengths = new HashMap<String, Integer>();
		StringUtils.putMaxLengths(200, lengths, "titulo", 1000, "resumo");
		StringUtils.putMaxLengths(2000, lengths, "detalhe", 1, "tipo");
		lengths.put("nome_arq", 255);
		json.maxLengths = lengths;
		
		// On first sync, the new code and a revision stamp are set together and saved before the
		// JSON is built, so the record carries both.
		if(syncCode.equals("")) {
			final DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
			syncCode = PdfShareUtils.randomUuid();	
	    	Date now = Calendar.getInstance().getTime();
	    	String date = "";
	    	
	        // A null or zero time leaves the revision empty instead of formatting the epoch.
	        if(now==null || 0==now.getTime()) {
	        	date = "";
	        } else {
	        	try {   
	        		// In Android DateFormat, kk is the hour from 1 to 24 (so midnight prints as
	        		// 24) and z is the time zone.
	        		date =  DateFormat.format("yyyy-MM-dd'T'kk:mm:ssz", now).toString();	        		 	
	        	} catch(Exception e){ date = ""; } 
	        }   	    	
	    
	    	// A formatting failure still overwrites revision, with empty text.
	    	revision = date;
	    	
	    	// Hands the whole record, now carrying the new syncCode and revision, to saveImagem.
	    	db.saveImagem(this);
		}
		
		
		try {		
			// An empty reference falls back to the sequence number; for example, sequenceNumber 7
			// is sent as "7".
			json.put("referencia", reference.equals("")? String.valueOf(sequenceNumber) : reference);
			json.put("titulo", title);
			json.put("resumo", summary);			
			json.put("detalhe", details);		
			json.put("tipo", type);
			json.put("ordem", order);
			json.put("nome_arq", fileName);
			json.put("_rev", revision);			
			json.put("cod_sinc", syncCode);					
		} catch (JSONException e) {
	    	// Errors are only printed, and the JSON built so far is returned.
	    	e.printStackTrace();
	    }
		
		return json;
	}
	
	public final String getMediaPath() 
	{	
		// Gives the same result as productMediaPath(productId).
		return productMediaFile(productId).getAbsolutePath();
	}
	
	
	public final void fromJson(JSONObject json) {
		try {
			// Overwrites each listed field from its matching key; revision, the id fields and the
			// timestamps keep their current values.
			reference 		= SalesUtils.getStringOrEmpty(json, "referencia");
			title 			= SalesUtils.getStringOrEmpty(json, "titulo");
			summary 		= SalesUtils.getStringOrEmpty(json, "resumo");
			details 		= SalesUtils.getStringOrEmpty(json, "detalhe");
			type 			= SalesUtils.getStringOrEmpty(json, "tipo");
			order 			= SalesUtils.getIntOrZero(json, "ordem");
			fileName 		= SalesUtils.getStringOrEmpty(json, "nome_arq");
			syncCode		= SalesUtils.getStringOrEmpty(json, "cod_sinc");
		} catch (Exception e) {
			// A failure stops at that key: earlier fields stay updated and later ones keep their
			// old values.
			e.printStackTrace();
		}
	}
}
