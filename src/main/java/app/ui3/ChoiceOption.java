/*
 * A custom field whose stored value is a key, shown as the label at the same index in a parallel
 * values array loaded from the JSON arrays "chaves" and "valores".
 */
package app.ui3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.CustomField;

public final class ChoiceOption extends CustomField {
   public String[] keys;
   public String[] values;


   @Override
   public final String getValue() {
      // Yields an empty string when the current value matches no key; indexOfKey is evaluated
      // twice.
      return this.indexOfKey() > -1?this.values[this.indexOfKey()]:"";
   }

   @Override
   public final void loadFromJson(JSONObject jsonObject) throws JSONException {
      super.loadFromJson(jsonObject);
      JSONArray keyArray = jsonObject.getJSONArray("chaves");
      JSONArray valueArray = jsonObject.getJSONArray("valores");
      this.keys = new String[keyArray.length()];

      int index;
      for(index = 0; index < keyArray.length(); ++index) {
         // Entries are coerced to strings, with "" as the fallback, so every element of keys is
         // non-null for the equals call in indexOfKey.
         this.keys[index] = keyArray.optString(index, "");
      }

      this.values = new String[valueArray.length()];

      for(index = 0; index < valueArray.length(); ++index) {
         this.values[index] = valueArray.optString(index, "");
      }

   }

   /**
    * Returns the first match, so with duplicate keys the earliest label wins; gives -1 when
    * nothing matches or keys is empty.
    */
   public final int indexOfKey() {
      for(int index = 0; index < this.keys.length; ++index) {
         if(this.keys[index].equals(this.value)) {
            return index;
         }
      }

      return -1;
   }
}
