/*
 * Holds one named value with two ids and turns it into or out of JSON. toJson and fromJson use the
 * same four keys (idpedcampo, idpedido, nome_campo and valor), so one reads back what the other
 * wrote.
 */
package app.db;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderFieldValue {
    // Read and written by the data layer and the screens under these names.
    public long fieldValueId;
    public long orderId;
    public long userId;

    public long idPedCampo;
    public long fieldId;
    public long idPedido;
    public String fieldName;
    public String value;

    /**
     * Strings start empty so toJson writes them, instead of dropping the keys as JSONObject.put
     * does for null.
     */
    public OrderFieldValue() {
        idPedCampo = 0;
        fieldId = 0;
        idPedido = 0;
        fieldName = "";
        value = "";
    }

    public final JSONObject toJson() {
        JSONObject retorno = new JSONObject();
        try {
            retorno.put("idpedcampo", idPedCampo);
            retorno.put("idpedido", idPedido);
            retorno.put("nome_campo", fieldName);
            retorno.put("valor", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retorno;
    }

    /**
     * A JSON error is only printed: fields read before the failing key already hold new values,
     * and the rest keep their old ones.
     */
    public final void fromJson(String jsonString) {
        try {
            JSONObject node = new JSONObject(jsonString);
            idPedCampo = node.getLong("idpedcampo");
            idPedido = node.getLong("idpedido");
            fieldName = node.getString("nome_campo");
            value = node.getString("valor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Leaves all fields at their Java defaults.
    public OrderFieldValue(int i) {}
}
