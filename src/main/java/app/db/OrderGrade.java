/*
 * Holds one grade entry of an order item (ids of grade, item, order, material and material grade,
 * plus description, quantity, notes, order, sync id and revision). toJson and fromJson map the
 * same eleven fields under the same keys; name is not included.
 */
package app.db;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
final public class OrderGrade {
    // Read and written by the data layer and the screens under these names.
    public String name = "";

	
	public long gradeId = 0;
	public long itemId = 0;
	public long orderId = 0;
	public long materialId = 0;
	public long matGradeId = 0;
	public String itemDescription = "";
	public double quantity = 0;
	public String notes = "";
	public int order = 0;
	
	public String syncGradeId = "";
	public String revision = "";
	
	public OrderGrade() {
		
	}
	
	public JSONObject toJson()
	{
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("idpedgrade", gradeId);
			obj.put("idpeditem", itemId);
			obj.put("idpedido", orderId);
			obj.put("idmaterial", materialId);
			obj.put("idmatgrade", matGradeId);
			obj.put("ds_item", itemDescription);
			obj.put("qtde", quantity);
			obj.put("obs", notes);
			obj.put("ordem", order);		
			obj.put("sidpedgrade", syncGradeId);
			obj.put("_rev", revision);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return obj;
	}
	
	/**
	 * All eleven keys are required. A missing or mistyped one stops the assignments there, leaving
	 * later fields as they were, and the exception is only printed.
	 */
	public void fromJson(JSONObject obj)
	{
		
		try {
			
			gradeId = obj.getLong("idpedgrade");
			itemId = obj.getLong("idpeditem");
			orderId = obj.getLong("idpedido");
			materialId = obj.getLong("idmaterial");	
			matGradeId = obj.getLong("idmatgrade");
			itemDescription = obj.getString("ds_item");
			quantity = obj.getDouble("qtde");
			notes = obj.getString("obs");
			order = obj.getInt("ordem");
			syncGradeId = obj.getString("sidpedgrade");			
			revision = obj.getString("_rev");
						
		} catch (JSONException e) {			
			e.printStackTrace();
		}
	}
}
