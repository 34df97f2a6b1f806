/*
 * Restricts an EditText to times typed as HH:MM. It builds the text that the edit would produce
 * and checks each position against its allowed range.
 */
package app.ui3;

import android.text.InputFilter;
import android.text.Spanned;

import app.sql.SqlUtils;

public final class TimeInputFilter implements InputFilter {

   // accepts only text that is a prefix of a valid HH:MM time
   @Override
   public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // An empty source means a deletion. Returning null accepts it, so characters can always be
      // erased, even when what remains is not a valid prefix.
      if(source.length() == 0) {
         return null;
      }

      String destText = dest.toString();
      // The candidate is dest with the range dstart to dend replaced by source's start to end
      // slice: typing '5' at the end of "12:" yields "12:5".
      String result = SqlUtils.newBuilder(SqlUtils.newBuilder("" + destText.substring(0, dstart)).append(source.toString().substring(start, end)).toString())
            .append(dest.toString().substring(dend, dest.length())).toString();
      // More than five characters is rejected by returning "", which drops the inserted text.
      if(result.length() > 5) {
         return "";
      }

      boolean valid = true;
      // Allowed characters per position: '0'-'2', '0'-'9' ('0'-'3' after '2'), ':', '0'-'5', '0'-'9'.
      if(result.length() > 0) {
         char hourTens = result.charAt(0);
         valid = hourTens >= 48 && hourTens <= 50 && !Character.isLetter(hourTens);
      }

      if(result.length() > 1) {
         char hourUnits = result.charAt(1);
         // After '2' the second digit may be at most '3', so "24" is rejected while "19" and "23"
         // pass.
         valid &= hourUnits >= 48 && hourUnits <= (result.charAt(0) == 50 ? 51 : 57) && !Character.isLetter(hourUnits);
      }

      if(result.length() > 2) {
         char separator = result.charAt(2);
         // The colon is not inserted automatically: typing 1, 2, 3 in a row is rejected at the
         // third character.
         valid &= separator == 58 && !Character.isLetter(separator);
      }

      if(result.length() > 3) {
         char minuteTens = result.charAt(3);
         valid &= minuteTens >= 48 && minuteTens <= 53 && !Character.isLetter(minuteTens);
      }

      if(result.length() > 4) {
         char minuteUnits = result.charAt(4);
         valid &= minuteUnits >= 48 && minuteUnits <= 57 && !Character.isLetter(minuteUnits);
      }

      // Returning null keeps the inserted text as it is; returning "" discards it.
      return valid ? null : "";
   }
}
