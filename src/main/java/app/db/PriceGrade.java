/*
 * Holds one price grade and can fill it from a JSON object or render a list of OrderGrade cells as
 * text.
 */
package app.db;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui2.PdfShareUtils;

final public class PriceGrade {
	public long id;
	public long profileId;
    public String name;
	public String notes;
	public String itemsInfo;
	public int order;

	public PriceGrade() {
		id = 0;
		profileId = 0;
		name = "";
		notes = "";
		itemsInfo = "";
		order = 0;
	}

	/**
	 * Each grid cell becomes "quantity:description", with the quantity formatted by "#,###.###",
	 * joined by two spaces. An empty list gives "".
	 */
	public static String formatItems(List items){
		ArrayList str = new ArrayList();

		for(Object item : items){
			// Every element must be an OrderGrade; any other type throws ClassCastException.
			OrderGrade tab  = (OrderGrade) item;
			String qtd = PdfShareUtils.formatWithPattern("#,###.###", tab.quantity);
			str.add(qtd + ":" + tab.itemDescription);
		}
		return TextUtils.join("  ", str);
	}

	public final void parseJson(JSONObject jsonObject)
	{
		try {
			// Fields are read in order, and the first missing or mistyped key throws. The catch
			// keeps the fields already read and leaves the rest unchanged, so a missing "obs"
			// updates only id, profileId and name.
			id = jsonObject.getLong("idgrade");
			profileId = jsonObject.getLong("idperfil");
			name = jsonObject.getString("ds_grade");
			notes = jsonObject.getString("obs");
			itemsInfo = jsonObject.getString("info_itens");
			order = jsonObject.getInt("ordem");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Cria sem inicializar os campos */
	public PriceGrade(int ignored) {}
}
