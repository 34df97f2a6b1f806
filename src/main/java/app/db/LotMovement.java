/*
 * Records one movement of a lot against a document, with an optional link to an originating order
 * and its item. toJson and fromJson map the same ten fields under the same keys; the validity
 * field is not part of them. joinLots builds a one-line summary of several movements for display.
 */
package app.db;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui2.PdfShareUtils;

@SuppressWarnings("all")
final public class LotMovement {
    // Read and written by the data layer and the screens under these names.
    public String validity = "";

	
	public long movementId;
	public long lotId;
	public long docItemId;
	public long docId; //REFERENCIA AO DOCUMENTO PRINCIPAL 
	public long orderId; //REFERENCIA AO DOCUMENTO ORIGEM SE HOUVER
	public long orderItemId;
	public long materialId;
	public double quantity;
	public long userId;
	public String lot;
	
	
	public LotMovement() 
	{
		this.movementId = 0;
	    this.lotId = 0;
	    this.docItemId = 0;
	    this.docId = 0;
	    this.orderId = 0; //REFERENCIA AO DOCUMENTO ORIGEM SE HOUVER
	    this.orderItemId = 0;
	    this.materialId = 0;
	    this.quantity = 0;
	    this.userId = 0;
	    this.lot = "";
	}
	
	/**
	 * Each entry is lot, a colon, then the quantity formatted with the pattern #,###.###, and
	 * entries are separated by two spaces, for example "L1:<qty>  L2:<qty>". An empty list gives
	 * an empty string.
	 */
	public static String joinLots(List<LotMovement> L)
	{
		ArrayList<String> list = new ArrayList<String>();
		for (LotMovement mov: L) {
			list.add(mov.lot + ":" + PdfShareUtils.formatWithPattern("#,###.###", mov.quantity));
		}
		return TextUtils.join("  ", list);
	}
	
	
	public JSONObject toJson()
	{
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("iddoclotemov", this.movementId);
			obj.put("iddoclote", this.lotId);
			obj.put("iddocitem", this.docItemId);
			obj.put("iddocto", this.docId);
			obj.put("idpedido", this.orderId);
			obj.put("idpeditem", this.orderItemId);
			obj.put("idmaterial", this.materialId);
			obj.put("qtde", this.quantity);
			obj.put("idusuario", this.userId);
			obj.put("lote", this.lot);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return obj;
	}
	
	/**
	 * iddocitem is optional and keeps the current value when absent; every other key is required.
	 * A missing one stops the remaining assignments, and the exception is only printed.
	 */
	public void fromJson(JSONObject obj)
	{
		try {
			this.movementId = obj.getLong("iddoclotemov");
			this.lotId = obj.getLong("iddoclote");
			this.docItemId = obj.optLong("iddocitem", this.docItemId);
			this.docId = obj.getLong("iddocto");
			this.orderId = obj.getLong("idpedido");
			this.orderItemId = obj.getLong("idpeditem");
			this.materialId = obj.getLong("idmaterial");
			this.quantity = obj.getDouble("qtde");
			this.userId = obj.getLong("idusuario");
			this.lot = obj.getString("lote");
		} catch (JSONException e) {
			e.printStackTrace();
		}		 
	}
}
