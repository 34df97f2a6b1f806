/*
 * Handles two separate jobs, each set up by its own constructor. The List constructor prepares an
 * ApiClient for registering boletos on the remote payments API. validate checks the company and
 * title, createCustomer or findCustomerByCpf store the remote customer id in empresas.id_asaas,
 * and createPayment posts buildPaymentJson and passes the reply to handlePaymentResponse, which
 * updates titulos and downloads the PDF. The Activity constructor instead builds a dialog of six
 * tagged radio buttons, and show uses resultCode as a visibility bitmask. Several fields are typed
 * Object and hold different things depending on the constructor.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.ValueCallback;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.SettingsCache;
import app.engine.StringUtils;
import app.report.BoletoPdfTask;
import app.report.OrderUtils;
import app.sync2.ApiClient;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

public final class AsaasBoleto {
	/**
	 * paymentsUrl, createCustomer and findCustomerByCpf all read index 1.
	 */
	public static final String[] baseUrls = {"https://sandbox.asaas.com", "https://api.asaas.com"};

	/**
	 * Cast to Company by the customer and validate methods, and holds the Activity in dialog mode.
	 */
	public Object company;
	public Object activityData;
	/**
	 * Holds the List passed in network mode, and the AlertDialog in dialog mode.
	 */
	public final Object dialog;
	/**
	 * Inflated layout in dialog mode; buildPaymentJson and createPayment cast it to
	 * DatabaseHelper, so it must hold one before they run.
	 */
	public Object rootView;
	/**
	 * Outcome of the last network call: 0 success, 50 API or parse failure, 60 exception, 220 when
	 * result.b is 401, and 5 when the PDF download failed. In dialog mode it is the button bitmask
	 * used by show.
	 */
	public int resultCode;
	/**
	 * Holds the shared radio button listener in dialog mode, and the joined error text after a
	 * failed call.
	 */
	public Object errorMessage;
	/**
	 * ApiClient in network mode and the RadioGroup in dialog mode.
	 */
	public final Object httpClient;
	/**
	 * Sent as request headers on every ApiClient call; in dialog mode it maps each button id to
	 * its RadioButton.
	 */
	public HashMap headers;

	public AsaasBoleto(List params) {
		this.httpClient = new ApiClient();
		this.dialog = params;
		this.company = null;
		this.activityData = null;
	}

	public AsaasBoleto(Activity activity, ValueCallback presentCallback) {
		this.headers = new HashMap();
		// 64 sets none of the six low bits, and show treats exactly 64 as leaving the layout
		// untouched.
		this.resultCode = 64;
		this.errorMessage = new ActionClickListener3(this, 21);
		this.company = activity;
		this.activityData = presentCallback;
		this.dialog = new AlertDialog.Builder(activity)
				.setCancelable(false)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		View view = activity.getLayoutInflater().inflate(R.layout.app_tipo_docto_dialog, null);
		this.rootView = view;
		((AlertDialog) this.dialog).setView(view);
		((AlertDialog) this.dialog).setTitle(activity.getString(R.string.operacao));
		this.httpClient = (RadioGroup) view.findViewById(R.id.rb_group);

		int[] buttonIds = {R.id.rb_pedido_compra_for, R.id.rb_compra, R.id.rb_entrada_avulsa,
				R.id.rb_importar_xml_nfe, R.id.rb_avulso_entrada, R.id.rb_avulso_saida};
		// Tags line up with buttonIds by index, so the loop count of 6 must match both arrays.
		String[] buttonTags = {"PF", "PC", "EAV", "NFE", "AVE", "AVS"};
		for (int i = 0; i < 6; i++) {
			int id = buttonIds[i];
			this.headers.put(id, (RadioButton) ((View) this.rootView).findViewById(id));
			((RadioButton) this.headers.get(id)).setTag(buttonTags[i]);
			((View) this.rootView).findViewById(id).setOnClickListener((ActionClickListener3) this.errorMessage);
		}
		View rbImportarXmlNfe = (RadioButton) this.headers.get(R.id.rb_importar_xml_nfe);
		VMApp app = VMApp.currentApp;
		rbImportarXmlNfe.setVisibility(View.VISIBLE);
	}

	/**
	 * Drops every character outside 7-bit ASCII before trimming, so "José " becomes "Jos".
	 */
	public static String stripNonAscii(String value) {
		return value.replaceAll("[^\\x00-\\x7F]", "").trim();
	}

	/**
	 * The name is cut to 60 characters, cpfCnpj and postalCode keep digits only, and each phone
	 * joins its area code and number. externalReference is the local company id, and
	 * notificationDisabled is sent as the string "true".
	 */
	public static JSONObject buildCustomerJson(Company c) throws JSONException {
		JSONObject root = new JSONObject();
		root.put("name", PdfShareUtils.truncate(60, stripNonAscii(c.name)));
		root.put("cpfCnpj", PdfShareUtils.keepDigits(c.cnpjCpf));
		root.put("email", stripNonAscii(c.email));
		root.put("phone", stripNonAscii(c.dddPhone + c.phone));
		root.put("mobilePhone", stripNonAscii(c.dddPhone2 + c.phone2));
		root.put("postalCode", PdfShareUtils.keepDigits(c.zipCode));
		root.put("address", stripNonAscii(c.address));
		root.put("addressNumber", stripNonAscii(c.addressNumber));
		root.put("complement", stripNonAscii(c.complement));
		root.put("province", stripNonAscii(c.stateCode));
		root.put("externalReference", stripNonAscii(String.valueOf(c.idEmpresa)));
		root.put("notificationDisabled", "true");
		return root;
	}

	public static String paymentsUrl() {
		StringBuilder builder = new StringBuilder();
		String[] baseUrls = AsaasBoleto.baseUrls;
		int env = PdfShareUtils.blueColor;
		return StringUtils.appendPath(builder, baseUrls[1], "/v3/payments");
	}

	public boolean handlePaymentResponse(ApiClient api, DatabaseHelper helper,
										  JSONObject json, PaymentTitle title) throws JSONException {
		String paymentId = "";
		String bankSlipUrl = "";
		ArrayList<ErrorItem> errors = new ArrayList<ErrorItem>();
		// The presence of "id" alone decides success; otherwise each entry of the errors array
		// contributes its description.
		boolean isCreated = json.has("id");

		if (isCreated) {
			paymentId = json.optString("id");
			bankSlipUrl = json.optString("bankSlipUrl");
		} else {
			JSONArray errorsArray = json.optJSONArray("errors");
			for (int i = 0; i < errorsArray.length(); i++) {
				JSONObject errObj = errorsArray.getJSONObject(i);
				ErrorItem item = new ErrorItem();
				item.message = "";
				String code = errObj.optString("code");
				item.message = errObj.optString("description");
				errors.add(item);
			}
		}

		if (isCreated) {
			title.code = paymentId;
			title.link = bankSlipUrl;
			Date now = new Date();
			title.generatedDate.value = now;

			File shareDir = PdfShareUtils.getSharedDir();
			// The PDF is named after the payment code inside the shared directory, and that path
			// is stored even before the download.
			File pdfFile = new File(shareDir, "boleto-asaas-" + title.code + Constants.PDF_EXT);
			title.arqPath = pdfFile.getAbsolutePath();

			// A second GET to payments/{id}/identificationField, with a 10000 ms timeout, fetches
			// the payable line, the bank number and the barcode.
			String identUrl = Uri.parse(paymentsUrl()).buildUpon()
					.appendPath(paymentId).appendPath("identificationField")
					.build().toString();

			JSONObject identifyObj = api.getJsonWithHeaders(identUrl, 10000, this.headers);
			// A failed lookup sets 50 but does not stop the save, so payNumber, ourNumber and
			// barcode keep their earlier values.
			if (identifyObj == null) {
				this.resultCode = 50;
			} else {
				title.payNumber = identifyObj.optString("identificationField");
				title.ourNumber = identifyObj.optString("nossoNumero");
				title.barcode = identifyObj.optString("barCode");
			}

			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			HashMap cache = PaymentTitle.classCache;
			values.put("idcobranca", Long.valueOf(title.chargeId));
			values.put("bol_tipo", title.type);
			values.put("bol_code", title.code);
			values.put("bol_link", title.link);
			values.put("bol_paynumber", title.payNumber);
			values.put("bol_barcodeNumber", title.barcode);
			values.put("bol_ourNumber", title.ourNumber);
			values.put("bol_bankAccount", title.bankAccount);
			values.put("bol_arq", title.arqPath);
			// Pattern kk gives hours 1 to 24 and z appends the time zone name.
			values.put("bol_dh_gerado", title.generatedDate.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
			values.put("bol_dh_envio", title.sentDate.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
			// Only the row whose idtitulo matches the title is updated.
			db.update("titulos", values, "idtitulo=?", new String[]{String.valueOf(title.titleId)});

			String link = title.link;
			int flags = BoletoPdfTask.FLAG_NONE;
			boolean downloaded = false;
			try {
				HashMap extraHeaders = new HashMap<String, String>();
				api.downloadFile(link, pdfFile, null);
				downloaded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The boleto is registered even when its PDF could not be downloaded
			if (!downloaded) {
				this.resultCode = 5;
			}
			return true;
		} else {
			this.resultCode = 50;
			String errorMessage = "";
			// Each message is followed by SEPARATOR, so errors "A" and "B" give "A", SEPARATOR,
			// "B", SEPARATOR.
			Iterator<ErrorItem> it = errors.iterator();
			while (it.hasNext()) {
				ErrorItem item = it.next();
				errorMessage = errorMessage.concat(item.message).concat(Constants.SEPARATOR);
			}
			this.errorMessage = errorMessage;
			return false;
		}
	}

	public JSONObject buildPaymentJson(PaymentTitle title) throws JSONException {
		// Locale.US with ##0.00 always gives a dot and two decimals and no grouping: 1234.5
		// becomes "1234.50" and 0.5 becomes "0.50".
		DecimalFormat fmt = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		fmt.applyPattern("##0.00");
		JSONObject payload = new JSONObject();
		DatabaseHelper helper = (DatabaseHelper) this.rootView;
		String customerId = "";
		long companyId = title.companyId;

		SQLiteDatabase db = helper.getReadableDatabase();
		String[] cols = {"idempresa", "id_asaas"};
		String[] args = {String.valueOf(companyId)};
		// Reads the stored remote customer id; customer stays "" when there is no row or the
		// column is null.
		Cursor cursor = db.query("empresas", cols, "idempresa=?", args, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String val = cursor.getString(cursor.getColumnIndex("id_asaas"));
				if (val != null) {
					customerId = val;
				}
			}
			cursor.close();
		}

		payload.put("customer", customerId);
		payload.put("billingType", "BOLETO");
		payload.put("dueDate", title.dueDate.formatPattern("yyyy-MM-dd"));
		payload.put("value", fmt.format(title.titleValue));
		// description is cut to 100 ASCII characters, while externalReference below carries the
		// full text.
		payload.put("description", PdfShareUtils.truncate(100, stripNonAscii(title.description)));
		payload.put("externalReference", String.valueOf(title.description));

		JSONObject interestObj = new JSONObject();
		payload.put("interest", interestObj);
		// Interest and fine percentages come from settings, with defaults of 1.0 and 2.0.
		interestObj.put("value", SettingsCache.getDouble("perc_juros_mes", 1.0));

		JSONObject fineObj = new JSONObject();
		payload.put("fine", fineObj);
		fineObj.put("value", SettingsCache.getDouble("perc_multa", 2.0));

		return payload;
	}

	// Each bit of resultCode shows one operation; 64 keeps the layout as inflated
	public void show() {
		if (this.resultCode != 64) {
			View root = (View) this.rootView;
			int mask = this.resultCode;
			// (mask | bit) == mask tests whether the bit is set; mask 5 shows the first and third
			// buttons, since 5|1 and 5|4 stay 5 but 5|2 is 7.
			root.findViewById(R.id.rb_pedido_compra_for).setVisibility((mask | 1) == mask ? View.VISIBLE : View.GONE);
			root.findViewById(R.id.rb_compra).setVisibility((mask | 2) == mask ? View.VISIBLE : View.GONE);
			root.findViewById(R.id.rb_entrada_avulsa).setVisibility((mask | 4) == mask ? View.VISIBLE : View.GONE);
			int nfeVisibility;
			if ((mask | 8) == mask) {
				VMApp app = VMApp.currentApp;
				nfeVisibility = View.VISIBLE;
			} else {
				nfeVisibility = View.GONE;
			}
			root.findViewById(R.id.rb_importar_xml_nfe).setVisibility(nfeVisibility);
			root.findViewById(R.id.rb_avulso_entrada).setVisibility((mask | 0x10) == mask ? View.VISIBLE : View.GONE);
			root.findViewById(R.id.rb_avulso_saida).setVisibility((mask | 0x20) == mask ? View.VISIBLE : View.GONE);
		}
		((AlertDialog) this.dialog).show();
	}

	/**
	 * Success means the reply has "id", which is stored as id_asaas for the current company; on
	 * failure the message carries the whole reply JSON.
	 */
	public boolean saveCustomerId(DatabaseHelper helper, JSONObject json) {
		String customerId = "";
		boolean success = json.has("id");
		String errorMsg = "";

		if (success) {
			customerId = json.optString("id");
		} else {
			errorMsg = "Erro ao cadastrar o cliente no Asaas." + Constants.SEPARATOR + json.toString();
		}

		if (success) {
			long companyId = ((Company) this.company).idEmpresa;
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = OrderUtils.makeContentValues("id_asaas", customerId);
			String[] idArg = {String.valueOf(companyId)};
			db.update("empresas", values, "idempresa=?", idArg);
			return true;
		} else {
			this.resultCode = 50;
			this.errorMessage = errorMsg;
			return false;
		}
	}

	/**
	 * A search reply counts as valid when it has "object", and an id is taken from the first entry
	 * only when data holds totalCount entries.
	 */
	public boolean saveFoundCustomerId(DatabaseHelper helper, JSONObject json) throws JSONException {
		String customerId = "";
		boolean success = json.has("object");
		String errorMsg = "";

		if (success) {
			int totalCount = json.optInt("totalCount", 0);
			JSONArray data = json.getJSONArray("data");
			if (data.length() == totalCount) {
				JSONObject first = data.getJSONObject(0);
				if (first != null) {
					customerId = first.optString("id");
				}
			}
		} else {
			errorMsg = "Erro ao consultar o cliente no Asaas";
		}

		if (success) {
			if (customerId.length() > 0) {
				long companyId = ((Company) this.company).idEmpresa;
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues values = OrderUtils.makeContentValues("id_asaas", customerId);
				String[] idArg = {String.valueOf(companyId)};
				db.update("empresas", values, "idempresa=?", idArg);
				return true;
			}
			// A valid reply that gives no id returns false without touching resultCode, and
			// findCustomerByCpf then sets 50.
			return false;
		} else {
			this.resultCode = 50;
			this.errorMessage = errorMsg;
			return false;
		}
	}

	/**
	 * When result.b is 401 it stops with 220 before parsing; otherwise result.c is parsed as JSON,
	 * and any exception along the way gives 60.
	 */
	public boolean createPayment(PaymentTitle title) {
		ApiClient api = (ApiClient) this.httpClient;
		try {
			String url = Uri.parse(paymentsUrl()).buildUpon().build().toString();
			String body = buildPaymentJson(title).toString();
			com.android.billingclient.api.g_2 result = api.postWithBody(url, body, this.headers);

			if (result.b == 401) {
				this.resultCode = 220;
				return false;
			}

			JSONObject responseJson = new JSONObject(result.c);
			DatabaseHelper helper = (DatabaseHelper) this.rootView;
			boolean handled = handlePaymentResponse(api, helper, responseJson, title);
			if (handled) {
				this.resultCode = 0;
				return true;
			} else {
				this.resultCode = 50;
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.resultCode = 60;
			return false;
		}
	}

	public boolean createCustomer(DatabaseHelper helper) {
		// A non-empty extraInfo returns true at once, with no network call.
		if (!((Company) this.company).extraInfo.isEmpty()) {
			return true;
		}

		try {
			String[] baseUrls = AsaasBoleto.baseUrls;
			int env = PdfShareUtils.blueColor;
			String url = Uri.parse(baseUrls[1] + "/v3/customers")
					.buildUpon().build().toString();

			JSONObject customerJson = buildCustomerJson((Company) this.company);
			ApiClient api = (ApiClient) this.httpClient;
			String body = customerJson.toString();
			com.android.billingclient.api.g_2 result = api.postWithResponse(url, body, this.headers);

			if (result.b == 401) {
				this.resultCode = 220;
				return false;
			}

			JSONObject responseJson = new JSONObject(result.c);
			boolean saved = saveCustomerId(helper, responseJson);
			if (saved) {
				this.resultCode = 0;
				return true;
			} else {
				this.resultCode = 50;
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.resultCode = 60;
			return false;
		}
	}

	public boolean findCustomerByCpf(DatabaseHelper helper) {
		try {
			String[] baseUrls = AsaasBoleto.baseUrls;
			int env = PdfShareUtils.blueColor;
			// Searches by the document's digits only, so "12.345.678/0001-90" is sent as
			// "12345678000190".
			String url = Uri.parse(baseUrls[1] + "/v3/customers")
					.buildUpon()
					.appendQueryParameter("cpfCnpj", PdfShareUtils.keepDigits(((Company) this.company).cnpjCpf))
					.build().toString();

			ApiClient api = (ApiClient) this.httpClient;
			JSONObject json = api.getJsonWithHeaders(url, 10000, this.headers);
			if (json == null) {
				this.resultCode = 50;
				return false;
			}

			boolean saved = saveFoundCustomerId(helper, json);
			if (saved) {
				this.resultCode = 0;
				return true;
			} else {
				this.resultCode = 50;
				return false;
			}
		} catch (Exception e) {
			this.resultCode = 60;
			return false;
		}
	}

	/**
	 * Returns the code of the first failed check, or 0. The order is: no company 100, no title
	 * 110, no digits 20, and "Outro" with a non-blank document 150. Then an invalid CPF or CNPJ
	 * 25, a blank name 30, an overdue title 35 and a value below 10.0 gives 36.
	 */
	public int validate(PaymentTitle title) {
		if (this.company == null) {
			return 100;
		}
		if (title == null) {
			return 110;
		}
		if (PdfShareUtils.keepDigits(((Company) this.company).cnpjCpf).equals("")) {
			return 20;
		}
		if (((Company) this.company).docType.equals("Outro") && !((Company) this.company).cnpjCpf.trim().isEmpty()) {
			return 150;
		}
		if (!((Company) this.company).docType.equals("Outro")) {
			if (((Company) this.company).docType.equals("CPF")) {
				String cpf = ((Company) this.company).cnpjCpf;
				if (cpf == null) {
					return 25;
				}
				String cpfDigits = cpf.replaceAll("[^0-9]", "");
				// "123.456.789-0" leaves 10 digits and fails here with 25 before the check digits
				// are tested.
				if (cpfDigits.length() != 11) {
					return 25;
				}
				if (!SalesUtils.validateCheckDigits(cpfDigits, SalesUtils.weights11, 9)) {
					return 25;
				}
			}
			if (((Company) this.company).docType.equals("CNPJ")) {
				if (!SalesUtils.isValidCnpj(((Company) this.company).cnpjCpf)) {
					return 25;
				}
			}
		}
		if (((Company) this.company).name.trim().equals("")) {
			return 30;
		}
		if (title.isOverdue()) {
			return 35;
		}
		if (title.titleValue < 10.0d) {
			return 36;
		}
		return 0;
	}
}
