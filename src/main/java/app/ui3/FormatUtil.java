/*
 * Two static helpers: locale-aware number parsing and a prompt offering to register tags.
 */
package app.ui3;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import app.backup.DialogChoiceListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public abstract class FormatUtil {

    /**
     * Parses with the locale's NumberFormat, so "1.234,5" under a comma-decimal locale gives
     * 1234.5. Text after a valid leading number is ignored. Unparseable text is printed and yields
     * 0, which a caller cannot tell apart from a real zero.
     */
    public static double parseNumber(String str, Locale locale) {
        Number number;
        NumberFormat numberFormat = NumberFormat.getInstance(locale);
        try {
            number = numberFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            number = null;
        }
        return number == null ? 0.0d : number.doubleValue();
    }


    /**
     * A null activity is ignored. The positive button hands off to DialogChoiceListener with code
     * 4, and the negative button only closes the dialog.
     */
    public static void showTagsDialog(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return;
        }
        new AlertDialog.Builder(fragmentActivity).setTitle(VMApp.currentApp.getString(R.string.tags)).setMessage(VMApp.currentApp.getString(R.string.deseja_cadastrar_etiquetas)).setPositiveButton(17039370, new DialogChoiceListener(fragmentActivity, 4)).setNegativeButton(17039360, null).show();
    }

}
