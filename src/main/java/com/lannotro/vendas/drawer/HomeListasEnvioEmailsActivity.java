/*
 * Sets up e-mail sending for one send list, identified by the "idle" extra. onCreate creates a
 * DocumentSettings holding only that id, wires the buttons to EmailDialogClickListener modes 0 to
 * 3, and runs ProductEditTask mode 10 on a new thread; the task runs again when any child activity
 * returns. saveRecipient writes one row per company into listas_envio_dest, and
 * updateContactsCount formats the contact count into its label. The progress dialog is hidden on
 * resume and dismissed on stop.
 */
package com.lannotro.vendas.drawer;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.BackPressCallbacks;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentSettings;
import app.report.DialogClickHandler3;
import app.report.EmailDialogClickListener;
import app.report.ProductEditTask;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.Locale;

public class HomeListasEnvioEmailsActivity extends VMAppCompatActivity {


	public CompanyProfile session;
	public TextView contactsText;
	public TextView contactsButton;
	public TextView subjectText;
	public View sendButton;
	public View testSendButton;
	public ProgressDialog progressDialog;
	/**
	 * A new object with only its id taken from the intent; none of the other fields, such as
	 * contactCount, are set anywhere in this class.
	 */
	public DocumentSettings envioList;
	public final EmailDialogClickListener testSendListener;
	public final DialogClickHandler3 sendListener;
	public static final int DEFAULT_MODE = 0;

	/**
	 * Both listener fields are final, so they are built here, before onCreate runs.
	 */
	public HomeListasEnvioEmailsActivity() {
		testSendListener = new EmailDialogClickListener(this, 3);
		sendListener = new DialogClickHandler3(this, 6);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_listas_envio_emails_activity);
		if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getOnBackPressedDispatcher().addCallback(this, new BackPressCallbacks(this, 17));
		final Bundle extras = getIntent().getExtras();
		envioList = new DocumentSettings();
		// Without an "idle" extra, the id stays at the DocumentSettings default.
		if (extras != null && extras.containsKey("idle")) {
			envioList.id = extras.getLong("idle", 0);
		}
		contactsText = (TextView) findViewById(R.id.txt_email_contatos);
		contactsButton = (TextView) findViewById(R.id.btn_email_contatos);
		findViewById(R.id.txt_email_assunto);
		subjectText = (TextView) findViewById(R.id.btn_email_assunto);
		sendButton = findViewById(R.id.btn_email_send);
		final View viewById = findViewById(R.id.btn_historico_envio);
		testSendButton = findViewById(R.id.btn_email_send_test);
		// The listener modes are 0 for the contacts button, 1 for the subject, 2 for the send
		// history and 3 for the send buttons.
		contactsButton.setOnClickListener(new EmailDialogClickListener(this, 0));
		subjectText.setOnClickListener(new EmailDialogClickListener(this, 1));
		final View testSendButton = this.testSendButton;
		final EmailDialogClickListener testSendListener = this.testSendListener;
		testSendButton.setOnClickListener(testSendListener);
		sendButton.setOnClickListener(testSendListener);
		viewById.setOnClickListener(new EmailDialogClickListener(this, 2));
		new Thread(new ProductEditTask(this, 10)).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// hide keeps the dialog object so it can be reused; dismiss in onStop releases it when the
		// screen is no longer visible.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.hide();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		if (menuItem.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		new Thread(new ProductEditTask(this, 10)).start();
	}

	/**
	 * Builds one row that links the list id (idle) to the company's idEmpresa, writes empty
	 * strings as the status, message and send date, and stores it through the helper's writable
	 * database.
	 */
	public final void saveRecipient(DatabaseHelper helper, Company recipient) {
		long idEmpresa = recipient.idEmpresa;
		long idle = envioList.id;
		SQLiteDatabase writableDatabase = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("idle", Long.valueOf(idle));
		values.put("idempresa", Long.valueOf(idEmpresa));
		values.put("status_envio", "");
		values.put("msg_envio", "");
		values.put("dh_envio", "");
		if ((long) 0 == 0) {
			// The new row's key comes from the helper's nextSequence for listas_envio_dest and is
			// set before the insert.
			values.put("idledest", Long.valueOf(helper.nextSequence("listas_envio_dest", true)));
			writableDatabase.insert("listas_envio_dest", (String) null, values);
		} else {
			writableDatabase.update("listas_envio_dest", values, "idledest=?", new String[]{String.valueOf((long) 0)});
		}
	}

	public final void updateContactsCount() {
		// Locale.US fixes the number format no matter what the device locale is; the string
		// resource must accept one integer argument, for example 3 contacts gives the text with
		// "3".
		contactsText.setText(String.format(Locale.US, VMApp.currentApp.getString(R.string.envio_para_d_contato_s), Integer.valueOf(envioList.contactCount)));
	}
}
