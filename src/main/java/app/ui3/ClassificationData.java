/*
 * Mutable holder of a classification, three integer options and a free-text observation; toJson
 * writes it into a JSONObject under short keys, with a fixed version of 0.
 */
package app.ui3;

import org.json.JSONException;
import org.json.JSONObject;

public final  class ClassificationData {
    public int classification;

    public String observation;
    public int option1;
    public int option2;
    public int option3;
    /**
     * A JSONException is only printed, so the returned object can lack keys after the failing put.
     * A null observation leaves out the obs key.
     */
    public static JSONObject toJson(ClassificationData classificationData2) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("classif", classificationData2.classification);
            jSONObject.put("opc1", classificationData2.option1);
            jSONObject.put("opc2", classificationData2.option2);
            jSONObject.put("opc3", classificationData2.option3);
            jSONObject.put("versao", 0);
            jSONObject.put("obs", classificationData2.observation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }
}
