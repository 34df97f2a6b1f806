/*
 * Shows a contact form with name, subject and message fields. It prefills the name from the
 * current company profile and gives the ok and cancel buttons to HelpdeskClickListener instances
 * told apart by 0 and 1. buildDeviceInfo is a static helper that formats device and app details as
 * a text block, and the action bar's up arrow finishes the activity.
 */
package com.lannotro.helpcenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import app.report.BackPressFinisher;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.helpcenter.HelpdeskClickListener;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import app.db.CompanyProfile;

public class Helpdesk extends VMAppCompatActivity {

	public static final int NO_REQUEST_CODE = 0;
	public EditText nameField;
	public EditText subjectField;
	public EditText messageField;
	public Button okButton;
	public Button cancelButton;

	/**
	 * The output starts with a newline and a separator line, then has one labelled line each for
	 * SDK_INT, Build.MODEL, the package name and the version code; on SDK 33, for example, the
	 * first value line reads "Device Android version: 33". Each package lookup has its own try, so
	 * a NameNotFoundException writes NA for that value alone.
	 */
	public static String buildDeviceInfo(Context context) {
		final StringBuilder builder = new StringBuilder();
		builder.append(Constants.NEWLINE)
				.append("====================")
				.append(Constants.NEWLINE + "Device Android version: ")
				.append(Build.VERSION.SDK_INT)
				.append(Constants.NEWLINE + "Device brand: ")
				.append(Build.MODEL)
				.append(Constants.NEWLINE + "Application package: ");
		try {
			final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			builder.append(info.packageName);
		} catch (PackageManager.NameNotFoundException e) {
			builder.append("NA");
		}
		builder.append(Constants.NEWLINE + "Application version:");
		try {
			final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			builder.append(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			builder.append("NA");
		}
		return builder.toString();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpdesk);
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final BackPressFinisher backPressFinisher = new BackPressFinisher(this, 10);
		getOnBackPressedDispatcher().addCallback(this, backPressFinisher);

		nameField = (EditText) findViewById(R.id.txt_nome_contato);
		subjectField = (EditText) findViewById(R.id.subjectField);
		messageField = (EditText) findViewById(R.id.messageField);

		int color = PdfShareUtils.blueColor;
		CompanyProfile profile = CompanyProfile.current();
		if (profile != null) {
			nameField.setText(profile.userName);
			// An empty stored name puts focus on the name field, otherwise on the subject field;
			// with no profile neither field is touched.
			if (profile.userName.length() == 0)
				nameField.requestFocus();
			else
				subjectField.requestFocus();
		}
		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(new HelpdeskClickListener(this, 0));

		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new HelpdeskClickListener(this, 1));
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		if (i == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
