/*
 * Base for a configurable field read from JSON. loadFromJson fills type, text, default value,
 * field name and order from a node, then sets value to that default, so getValue returns the
 * default until other code replaces value.
 */
package app.db;

import app.ui2.SalesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CustomField {
    // Read and written by the data layer and the screens under these names.
    public double currentValue;
    public double fieldValue;
    public double orderValue;

    public String type = "";
    public String text = "";
    public String fieldName = "";
    public String defaultValue = "";
    public String value = "";
    public int order;
    /**
     * orderField links the field to an OrderFieldValue; loadFromJson leaves it and the three
     * double fields above untouched.
     */
    public OrderFieldValue orderField;

    public String getValue() {
        return value;
    }

    public void loadFromJson(JSONObject node) throws JSONException {
        SalesUtils.getStringOrEmpty(node,"sidcampoad");
        type = SalesUtils.getStringOrEmpty(node,"tipo");
        text = SalesUtils.getStringOrEmpty(node,"texto");
        defaultValue = SalesUtils.getStringOrEmpty(node,"valor_padrao");
        SalesUtils.getStringOrEmpty(node,"obrigatorio");
        fieldName = SalesUtils.getStringOrEmpty(node,"nome_campo");
        order = SalesUtils.getIntOrZero(node,"ordem");
        value = defaultValue;
    }
}
