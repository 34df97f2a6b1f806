/*
 * Holds one material movement row (user, sign, dates, material, reference, name, quantity and unit
 * and total values) and converts it to and from JSON under the same twelve keys. fromJson takes
 * the raw JSON text and parses it itself.
 */
package app.db;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui2.DateValue;

@SuppressWarnings("all")
final public class MaterialMove {
    // Read and written by the data layer and the screens under these names.

	
	public long userId;
	public int sign;
	/**
	 * The two dates are final and never replaced; fromJson updates them in place through
	 * setDateTime.
	 */
	public final DateValue movementDate;
	public final DateValue validityDate;
	public long materialId;
	public String reference;
	public String materialName;
	public Double quantity;
	public Double unitCost;
	public Double unitPrice;
	public Double totalPrice;
	public long defaultImageId;
	
	public MaterialMove() 
	{
 
		userId = 0;
		sign = 0;
		movementDate = new DateValue(2);
		validityDate= new DateValue(2);
		materialId = 0;
		reference = "";
		materialName = "";
		quantity = 0.0;
		unitCost = 0.0;
		unitPrice = 0.0;
		totalPrice = 0.0;
		defaultImageId = 0;
	}
	
	public JSONObject toJson()
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("idusuario", userId);
			jsonObject.put("sinal", sign);
			jsonObject.put("dt_mov", this.movementDate.formatPattern("yyyy-MM-dd"));
			jsonObject.put("dt_validade", this.validityDate.formatPattern("yyyy-MM-dd"));
			jsonObject.put("idmaterial", materialId);
			jsonObject.put("referencia", reference);
			jsonObject.put("ds_mat", materialName);
			jsonObject.put("qtde", quantity);
			jsonObject.put("vlr_custo_unit", unitCost);
			jsonObject.put("vlr_unit", unitPrice);
			jsonObject.put("vlr_total", totalPrice);
			jsonObject.put("idimg_padrao", defaultImageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Invalid JSON text or a missing key is caught and only printed, so the object can be left
	 * with some fields from the new JSON and the rest unchanged.
	 */
	public void fromJson(String json)
	{		
		try {
			JSONObject jsonObject = new JSONObject(json);
			userId = jsonObject.getLong("idusuario");
			sign = jsonObject.getInt("sinal");
			this.movementDate.setDateTime(jsonObject.getString("dt_mov"));
			this.validityDate.setDateTime(jsonObject.getString("dt_validade"));
			materialId = jsonObject.getLong("idmaterial");
			reference = jsonObject.getString("referencia");
			materialName = jsonObject.getString("ds_mat");
			quantity = jsonObject.getDouble("qtde");
			unitCost = jsonObject.getDouble("vlr_custo_unit");
			unitPrice = jsonObject.getDouble("vlr_unit");
			totalPrice = jsonObject.getDouble("vlr_total");
			defaultImageId = jsonObject.getInt("idimg_padrao");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
