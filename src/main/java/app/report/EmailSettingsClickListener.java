/*
 * Dialog button handler that copies the e-mail settings form into the fragment, stores those
 * settings on the current user's database row, then has the fragment reload them. The checkboxes
 * and fields are handed in at construction and are read only when the button is clicked.
 */
package app.report;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstEnvioEmailsFragment;

public final class EmailSettingsClickListener implements DialogInterface.OnClickListener {

	public final CheckBox pdfCheckBox, xlsCheckBox, csvCheckBox, jsonCheckBox, companyCheckBox, senderCheckBox, alternateEmailCheckBox, representedCheckBox;
	public final TextView representedField;
	public final EditText alternateEmailField;
	public final HomeLstEnvioEmailsFragment fragment;
	
	public EmailSettingsClickListener(HomeLstEnvioEmailsFragment fragment, CheckBox pdfCheckBox,
			CheckBox xlsCheckBox, CheckBox csvCheckBox, CheckBox jsonCheckBox, CheckBox companyCheckBox,
			CheckBox senderCheckBox, CheckBox alternateEmailCheckBox, EditText alternateEmailField,
			CheckBox representedCheckBox, TextView representedField) {

		this.fragment = fragment;
		this.pdfCheckBox = pdfCheckBox;
		this.xlsCheckBox = xlsCheckBox;
		this.csvCheckBox = csvCheckBox;
		this.jsonCheckBox = jsonCheckBox;
		this.companyCheckBox = companyCheckBox;
		this.senderCheckBox = senderCheckBox;
		this.alternateEmailCheckBox = alternateEmailCheckBox;
		this.alternateEmailField = alternateEmailField;
		this.representedCheckBox = representedCheckBox;
		this.representedField = representedField;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {

		fragment.attachPdf  = pdfCheckBox.isChecked();
		fragment.attachExcel = xlsCheckBox.isChecked();
		fragment.attachCsv = csvCheckBox.isChecked();
		fragment.attachJson = jsonCheckBox.isChecked();
		fragment.sendToCompany = companyCheckBox.isChecked();
		fragment.sendCopyToSender = senderCheckBox.isChecked();
		
		// When the alternate-address box is unchecked, the address becomes an empty string instead
		// of the typed text, so unchecking it erases the stored address on the next save. The
		// represented address below follows the same rule.
		if (alternateEmailCheckBox.isChecked()) {
			fragment.alternateEmail = alternateEmailField.getText().toString();
		} else {
			fragment.alternateEmail = "";			
		}
		
		if (representedCheckBox.isChecked()) {
			fragment.representedEmail = representedField.getText().toString();
		} else {
			fragment.representedEmail = "";
		}
		
		// This is set before the values are built, so this handler always writes envio_configurado
		// as "S".
		fragment.hasEmailConfig = true;
		
		int mode = PdfShareUtils.mode;
		long userId = CompanyProfile.current().userId;
		DatabaseHelper helper = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
		
		// persist the e-mail settings on the current user's row
		SQLiteDatabase writableDatabase = helper.getWritableDatabase();
		// Each flag is stored as "S" when true and "N" when false. The values are read back from
		// the fragment fields assigned just above, so the fragment and the row hold the same
		// settings.
		ContentValues values = new ContentValues();
		values.put("envia_pdf", fragment.attachPdf ? "S" : "N");
		values.put("envia_xls", fragment.attachExcel ? "S" : "N");
		values.put("envia_csv", fragment.attachCsv ? "S" : "N");
		values.put("envia_json", fragment.attachJson ? "S" : "N");
		values.put("envio_configurado", fragment.hasEmailConfig ? "S" : "N");
		values.put("envia_empresa", fragment.sendToCompany ? "S" : "N");
		values.put("envia_remetente", fragment.sendCopyToSender ? "S" : "N");
		values.put("email_alternativo", fragment.alternateEmail);
		values.put("email_representada", fragment.representedEmail);
		// Only the row whose idusuario equals the current profile's userId is updated; if no row
		// has that id, nothing is written.
		writableDatabase.update("usuarios", values, "idusuario=?", new String[]{String.valueOf(userId)});
		
		// Reloading comes after the write so the fragment shows what is now stored.
		fragment.loadSettings();
		
	}
	
	
}
