/*
 * Serves three separate jobs through one set of Object-typed fields whose meaning depends on the
 * constructor used. The no-argument constructor, reached through getInstance, makes a shared
 * holder: cache maps scraped indicator names to text, items holds the PaymentEntry rates that
 * getRate reads, quotesByCode indexes them by code, and the char-array and String-array fields
 * feed the request URLs in updateQuotes. The constructor taking a SelectionCallback inflates a
 * product form whose OK and cancel listeners sit in startDate and endDate. The Activity-only
 * constructor builds an interest calculator whose dates and result views live in those same fields
 * and which recalculateInterest fills. Each method reads the fields with the types one of these
 * constructors gives them, so it only works on an instance built that way.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.adapter.SelectionCallback;
import app.db.Company2;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentEntry;
import app.db.SettingsRegistry;
import app.report.MultiTextWatcher;
import app.report.OrderUtils;
import app.sync2.ApiClient;
import app.ui2.Currency;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.AppUtils;
import html.HtmlElement;
import app.util.SqlBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FinanceDialog {
    /**
     * This is the shared holder that getInstance creates lazily with the no-argument constructor;
     * getCachedValue always goes through it.
     */
    public static FinanceDialog instance;
    /**
     * Holds the PaymentEntry rate list on the shared holder and the AlertDialog on both dialog
     * instances.
     */
    public final Object items;
    /**
     * On the shared holder these four hold scraped price strings. In the dialogs they hold the
     * host Activity and the first three input views.
     */
    public Object activity;
    public Object primaryField;
    public Object secondaryField;
    public Object tertiaryField;
    /**
     * On the shared holder, cache is the indicator HashMap and the next three are character arrays
     * for the quote request. In the dialogs all of these hold views, except quotesByCode in the
     * product form, which holds the callback.
     */
    public final Object cache;
    public final Object apiKeyParam;
    public final Object apiKey;
    public final Object liveUrl;
    public final Object quotesByCode;
    /**
     * These are the calculator dates, null until set, and the product form's button listeners. On
     * the shared holder they are a ticker base URL and the list of codes checked for crypto
     * values.
     */
    public Object startDate;
    public Object endDate;

    /**
     * Reads from the shared holder's cache. A key that was never stored returns null rather than
     * the empty default, which survives only when the lookup throws.
     */
    public static String getCachedValue(String key) {
        FinanceDialog finance = getInstance();
        String value = "";
        try {
            value = (String) ((HashMap) finance.cache).get(key);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Creates the shared holder on the first call and returns that same object on every later
     * call.
     */
    public static FinanceDialog getInstance() {
        if (instance == null) {
            instance = new FinanceDialog();
        }
        return instance;
    }

    /**
     * Recomputes the calculator results from the amount, penalty and rate inputs and the two
     * dates; the Activity constructor calls it once after restoring saved input.
     */
    public void recalculateInterest() {
        TextView daysField = (TextView) apiKey;
        long days;
        double principal;
        double rate;
        double interest;

        try {
            // Nothing is computed until both dates are set. The constructor leaves either one null
            // when its saved preference is 0.
            if ((Date) startDate == null || (Date) endDate == null) {
                return;
            }
            // The days view is reset first, so it shows 0 when the dates are reversed or a later
            // step throws.
            daysField.setText(String.valueOf(0));
            // The principal is the amount plus the penalty, summed through DateValue and read back
            // from its BigDecimal value.
            DateValue sum = DateValue.zeroAmount();
            sum.addAmounts(PdfShareUtils.parseDouble(((EditText) primaryField).getText().toString()),
                    PdfShareUtils.parseDouble(((EditText) secondaryField).getText().toString()));
            principal = ((BigDecimal) sum.value).doubleValue();
            // The rate input is divided by 30.0 through DateValue.divide2; for example, an entered
            // 3 gives 0.1.
            rate = DateValue.divide2(PdfShareUtils.parseDouble(((EditText) tertiaryField)
                    .getText().toString()), 30.0, 10);
            // Adding 1 counts both end days: when start and end fall on the same date and
            // daysBetween gives 0, the count is 1.
            days = SalesUtils.daysBetween((Date) startDate, (Date) endDate) + 1;
            // Only a count below zero after the +1 shows the toast. The interest and total views
            // then keep their previous text.
            if (days < 0) {
                Toast.makeText((Activity) activity,
                        VMApp.currentApp
                                .getString(R.string.data_final_nao_pode_ser_menor_a_data_inicial),
                        Toast.LENGTH_LONG).show();
            } else {
                daysField.setText(String.valueOf(days));
                // Interest is the principal times multiplyDivide(days, rate, 100.0), rounded by
                // DateValue.round with 2. For example, 1000 over 10 days at 0.1 gives 1000 × 10 ×
                // 0.1 / 100 = 10.00 and a total of 1010.00.
                double multiplyDivide = DateValue.multiplyDivide(days, rate, 100.0);
                interest = DateValue.round(2,
                        DateValue.multiply2(principal, multiplyDivide));
                DateValue total = DateValue.zeroAmount();
                total.addAmounts(principal, interest);
                double doubleValue = ((BigDecimal) total.value).doubleValue();
                ((TextView) liveUrl).setText(PdfShareUtils.formatDecimal(interest));
                ((TextView) quotesByCode).setText(PdfShareUtils.formatDecimal(doubleValue));
            }
        } catch (Exception e) {
        }
    }

    // BNA
    public void updateBnaRates() {
        // Runs only while cache is empty, so it needs the shared holder, where cache is a HashMap.
        // updateBrIndicators uses the same guard, so on one instance whichever call stores a value
        // first stops both from fetching again.
        if (((HashMap<?, ?>) cache).isEmpty()) {
            // The update time is saved before the request, so it is recorded even when the fetch
            // fails.
            PdfShareUtils.putLongPref(DateValue.todayDate().getTime(),
                    "#LAST_MOEDAS_ARG_UPDATE");
            try {
                // Fetches and parses the page. Any exception here or in the steps below lands in
                // the catch at the end.
                HtmlElement doc = AppUtils
                        .createHttpRequest(new String(new char[] {}))
                        .parse();

                // Each of the four prices is the text of the first element with that id, or 0.0
                // when none matches. The value is kept in a field (activity, then primaryField,
                // secondaryField and tertiaryField) and in the cache under the id name.
                String buyBna = "0.0";
                HtmlElement elPrecioCompraBna = doc.select("#precioCompraBna").first();
                if (elPrecioCompraBna != null)
                    buyBna = elPrecioCompraBna.text();
                activity = buyBna;
                putCachedValue("precioCompraBna", buyBna);

                String sellBna = "0.0";
                HtmlElement elPrecioVendaBna = doc.select("#precioVentaBna").first();
                if (elPrecioVendaBna != null) {
                    sellBna = elPrecioVendaBna.text();
                }
                primaryField = sellBna;
                putCachedValue("precioVentaBna", sellBna);

                String buyBlueBna = "0.0";
                HtmlElement elPrecioCompraBlue = doc.select("#precioCompraBlue").first();
                if (elPrecioCompraBlue != null) {
                    buyBlueBna = elPrecioCompraBlue.text();
                }
                secondaryField = buyBlueBna;
                putCachedValue("precioCompraBlue", buyBlueBna);

                String sellBlueBna = "0.0";
                HtmlElement elPrecioVentaBlue = doc.select("#precioVentaBlue").first();
                if (elPrecioVentaBlue != null) {
                    sellBlueBna = elPrecioVentaBlue.text();
                }
                tertiaryField = sellBlueBna;
                putCachedValue("precioVentaBlue", sellBlueBna);

                // The stored texts are reduced by keepNumericChars and parsed by
                // FormatUtil.parseNumber with Locale.ITALIAN, whose number format uses a comma for
                // decimals and a dot for grouping.
                double quoteBna = FormatUtil.parseNumber(PdfShareUtils.keepNumericChars((String) primaryField),
                        Locale.ITALIAN);
                double buyPrice = FormatUtil.parseNumber(PdfShareUtils.keepNumericChars((String) activity),
                        Locale.ITALIAN);
                double sellPrice = FormatUtil.parseNumber(PdfShareUtils.keepNumericChars((String) tertiaryField),
                        Locale.ITALIAN);
                double sellBluePrice = FormatUtil.parseNumber(PdfShareUtils.keepNumericChars((String) secondaryField),
                        Locale.ITALIAN);
                // The two differences are primaryField minus activity and tertiaryField minus
                // secondaryField, each formatted by formatDecimal.
                String variationBna = PdfShareUtils.formatDecimal(quoteBna - buyPrice);
                String variationBluePrice = PdfShareUtils.formatDecimal(sellPrice - sellBluePrice);
                putCachedValue("", variationBna);
                putCachedValue("", variationBluePrice);
            } catch (Exception e) {
                // The exception is dropped. Fields and cache keys written before the failure stay,
                // and because the cache is then non-empty, later calls skip the fetch.
                e.toString();
                int color = PdfShareUtils.blueColor;
            }
        }
    }

    // BR
    public void updateBrIndicators() {
        // Uses the same cache-emptiness guard and timestamp-first order as updateBnaRates, under
        // its own preference key.
        if (((HashMap<?, ?>) cache).isEmpty()) {
            PdfShareUtils.putLongPref(DateValue.todayDate().getTime(),
                    "#LAST_MOEDAS_BR_UPDATE");
            try {
                HtmlElement doc = AppUtils
                        .createHttpRequest(new String(new char[] {}))
                        .parse();

                // Dólar comercial
                String usd = "0.0";
                // Each value falls back to 0.0 when its CSS selector matches nothing and is stored
                // in the cache under a fixed key.
                HtmlElement valorDolar = doc.select(
                        "body > section.currency-exchange > div.container > div > div:nth-child(1) > div.hidden-xs > h3 > a.subtituloGrafico.subtituloGraficoValor")
                        .first();
                if (valorDolar != null)
                    usd = valorDolar.text();
                putCachedValue("dolarComercial", usd);

                HtmlElement variacaoValorDolar = doc.select(
                        "body > section.currency-exchange > div.container > div > div:nth-child(1) > div.hidden-xs > h3 > a.subtituloGrafico.alignDireita.valoresUp")
                        .first();
                HtmlElement quedaValorDolar = doc.select(
                        "body > section.currency-exchange > div.container > div > div:nth-child(1) > div.hidden-xs > h3 > a.subtituloGrafico.alignDireita.valoresDown")
                        .first();
                // A variation is stored only when the up-styled or the down-styled element exists,
                // and the up one wins. Otherwise the key is never written and getCachedValue
                // returns null for it.
                if (variacaoValorDolar != null || quedaValorDolar != null) {
                    putCachedValue("dolarComercialVar",
                            variacaoValorDolar == null ? quedaValorDolar.text() : variacaoValorDolar.text());
                }

                // The same value-then-variation pattern repeats for this table entry, using td.up
                // and td.down cells instead of link classes.
                String pesos = "0.0";
                HtmlElement valorPeso = doc.select(
                        "body > section.currency-exchange > div.container > div > div:nth-child(3) > table > tbody > tr:nth-child(3) > td:nth-child(3) > a")
                        .first();
                if (valorPeso != null)
                    pesos = valorPeso.text();
                putCachedValue("Pesos", pesos);

                HtmlElement variacaoPeso = doc.select(
                        "body > section.currency-exchange > div.container > div > div:nth-child(3) > table > tbody > tr:nth-child(3) > td.up > a")
                        .first();
                HtmlElement quedaPeso = doc.select(
                        "body > section.currency-exchange > div.container > div > div:nth-child(3) > table > tbody > tr:nth-child(3) > td.down > a")
                        .first();
                if (variacaoPeso != null || quedaPeso != null) {
                    putCachedValue("pesosVar", variacaoPeso == null ? quedaPeso.text() : variacaoPeso.text());
                }

                String euros = "0.0";
                HtmlElement valorEuro = doc.select(
                        "body > section.currency-exchange > div.container > div > div:nth-child(2) > div.hidden-xs > h3 > a.subtituloGrafico.subtituloGraficoValor")
                        .first();
                if (valorEuro != null)
                    euros = valorEuro.text();
                putCachedValue("euro", euros);

                HtmlElement variacaoEuro = doc.select(
                        "body > section.currency-exchange > div.container > div > div:nth-child(2) > div.hidden-xs > h3 > a.subtituloGrafico.alignDireita.valoresUp")
                        .first();
                HtmlElement quedaEuro = doc.select(
                        "body > section.currency-exchange > div.container > div > div:nth-child(2) > div.hidden-xs > h3 > a.subtituloGrafico.alignDireita.valoresDown")
                        .first();
                if (variacaoEuro != null || quedaEuro != null) {
                    putCachedValue("euroVar", variacaoEuro == null ? quedaEuro.text() : variacaoEuro.text());
                }

                // The indicator table rows are read by position: in row 1, cell 2 gives the value
                // and cell 3 gives its date.
                String salario = "0.0";
                HtmlElement valorSalarioMinimo = doc.select(
                        ".financial-indicators > .container > .row table tbody tr:nth-child(1) td:nth-child(2)")
                        .first();
                if (valorSalarioMinimo != null)
                    salario = valorSalarioMinimo.text();
                putCachedValue("salarioMin", salario);

                HtmlElement dataSalario = doc.select(
                        "body > section.financial-indicators > div.container > div > div.col-lg-6.col-md-6.col-sm-12.col-xs-12.accordion.open > table > tbody > tr:nth-child(1) > td:nth-child(3) > span")
                        .first();
                // The variable is reset here so that a missing date is stored as an empty string
                // rather than the 0.0 default of the value.
                salario = "";
                if (dataSalario != null)
                    salario = dataSalario.text();
                putCachedValue("salarioData", salario);

                String cdiPercent = "0.0";
                HtmlElement valorP = doc.select(
                        "body > section.financial-indicators > div.container > div > div.col-lg-6.col-md-6.col-sm-12.col-xs-12.accordion.open > table > tbody > tr:nth-child(2) > td:nth-child(2)")
                        .first();
                if (valorP != null) {
                    cdiPercent = valorP.text();
                }
                String cdiData = "";
                HtmlElement dataCdi = doc.select(
                        "body > section.financial-indicators > div.container > div > div.col-lg-6.col-md-6.col-sm-12.col-xs-12.accordion.open > table > tbody > tr:nth-child(2) > td:nth-child(3) > span")
                        .first();
                if (dataCdi != null) {
                    cdiData = dataCdi.text();
                }

                String cdiAnual = "0.0";
                HtmlElement cdiAnualElement = doc.select(
                        "body > section.financial-indicators > div.container > div > div.col-lg-6.col-md-6.col-sm-12.col-xs-12.accordion.open > table > tbody > tr:nth-child(3) > td.up")
                        .first();
                if (cdiAnualElement != null) {
                    cdiAnual = cdiAnualElement.text();
                }
                putCachedValue("", cdiAnual);

                String selic = "";
                HtmlElement valorSelic = doc.select(
                        "body > section.financial-indicators > div.container > div > div.col-lg-6.col-md-6.col-sm-12.col-xs-12.accordion.open > table > tbody > tr:nth-child(3) > td:nth-child(3) > span")
                        .first();
                if (valorSelic != null) {
                    selic = valorSelic.text();
                }
                putCachedValue("cdidata", selic);

                // The up-styled cell of row 4 is stored under the selic key, with 0.0 when it is
                // absent.
                String selicAnual = "0.0";
                HtmlElement selicAnualElement = doc.select(
                        "body > section.financial-indicators > div.container > div > div.col-lg-6.col-md-6.col-sm-12.col-xs-12.accordion.open > table > tbody > tr:nth-child(4) > td.up")
                        .first();
                if (selicAnualElement != null) {
                    selicAnual = selicAnualElement.text();
                }
                putCachedValue("selic", selicAnual);
            } catch (Exception e) {
                // As in updateBnaRates, the error is dropped and anything already cached stays.
                e.toString();
                int color = PdfShareUtils.blueColor;
            }
        }
    }

    // Quotes
    public void updateQuotes() {
        // This method has no cache guard, so every call saves the timestamp and queries again.
        PdfShareUtils.putLongPref(DateValue.todayDate().getTime(),
                "#LAST_MOEDAS_UPDATE");
        DatabaseHelper dbHelper = DatabaseHelper
                .getInstance(VMApp.currentApp.getApplicationContext());
        // Seeding of the cotacoes table happens once: setting 15 is empty only before the first
        // run and is set to 1 afterwards, even if no code matched a Currency.
        if (SettingsRegistry.readValue(15, "").isEmpty()) {
            List<String> fiat = Arrays.asList(
                    new String[] { "", "", "", "",
                            "", "" });
            for (String code : new ArrayList<>(fiat)) {
                // Codes unknown to Currency are skipped. Each known code is inserted with value
                // 0.0, order 0 and its crypto flag.
                Currency record = Currency.findByCode(code);
                if (record != null) {
                    int mode = record.crypto;
                    record.getFlagResource();
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues row = OrderUtils.makeContentValues("sigla", code);
                    row.put("nome", record.name);
                    row.put("valor", 0.0);
                    row.put("ordem", Integer.valueOf(0));
                    row.put("cripto", mode);
                    db.insert("cotacoes", null, row);
                }
            }
            SettingsRegistry.saveValue(15, "1");
        }
        // The request lists every stored quote name, joined by commas. With no stored quotes no
        // request is made, and only the ticker loop below runs.
        ArrayList<PaymentEntry> storedQuotes = dbHelper
                .loadQuotes();
        String[] currencySymbols = new String[storedQuotes.size()];
        for (int i = 0; i < storedQuotes.size(); i++) {
            currencySymbols[i] = storedQuotes.get(i).name;
        }
        LinkedHashMap<String, PaymentEntry> activeQuotes = (LinkedHashMap<String, PaymentEntry>) quotesByCode;
        if (currencySymbols.length != 0) {
            // The URL is the liveUrl base plus a live path segment, the key parameter taken from
            // apiKeyParam and apiKey, the currency list and format=1.
            String baseUrl = new String((char[]) liveUrl);
            Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon().appendPath("live");
            uriBuilder.appendQueryParameter(new String((char[]) apiKeyParam),
                    new String((char[]) apiKey));
            uriBuilder.appendQueryParameter("currencies", TextUtils.join(",", currencySymbols));
            uriBuilder.appendQueryParameter("format", "1");
            JSONObject response = ApiClient.fetchJsonObject(uriBuilder.build().toString());
            // Rates are applied only when the response carries a true success flag; otherwise
            // items keeps its previous contents.
            if (response != null && response.has("success")
                    && response.optBoolean("success")) {
                // Reloads every stored quote into the map. Entries with the same name are
                // replaced, but each keeps its first insertion position.
                for (PaymentEntry saved : (ArrayList<PaymentEntry>) dbHelper.loadQuotes()) {
                    activeQuotes.put(saved.name, saved);
                }
                try {
                    JSONObject quotes = response.getJSONObject("quotes");
                    JSONArray keys = quotes.names();
                    // items is rebuilt, in the map's insertion order, only when the quotes object
                    // has names.
                    if (keys != null) {
                        for (int j = 0; j < keys.length(); j++) {
                            String fullPair = keys.optString(j);
                            double rate = quotes.getDouble(fullPair);
                            // Each quote key is read as a six-letter pair whose last three letters
                            // are the currency, e.g. USDEUR gives EUR.
                            String currencyCode = fullPair.substring(3, 6);
                            // A returned currency that is not stored is added if Currency knows
                            // its code and is then saved like any other; unknown codes are
                            // ignored.
                            if (!activeQuotes.containsKey(currencyCode)) {
                                Currency match = Currency.findByCode(currencyCode);
                                if (match != null) {
                                    String currencyName = match.name;
                                    int mode = match.crypto;
                                    match.getFlagResource();
                                    PaymentEntry entry = new PaymentEntry(currencyCode,
                                            currencyName, rate, mode);
                                    activeQuotes.put(currencyCode, entry);
                                }
                            }
                            // The new rate is written to the entry and persisted through
                            // saveCotacao.
                            PaymentEntry selected = activeQuotes.get(currencyCode);
                            if (selected != null) {
                                selected.value = rate;
                                dbHelper.saveCotacao(selected);
                            }
                        }
                        ((ArrayList<PaymentEntry>) items).clear();
                        ((ArrayList<PaymentEntry>) items).addAll(activeQuotes.values());
                    }
                } catch (JSONException e) {
                    // A malformed quotes object is logged and leaves items as it was. Map entries
                    // updated before the failure keep their new values.
                    e.printStackTrace();
                }
            }
        }
        // Crypto currencies get their value from the ticker endpoint
        for (String fallbackCode : (String[]) endDate) {
            // Walks the fixed code list in endDate. Only codes already in the map whose Currency
            // has crypto equal to 1 are fetched.
            if (activeQuotes.containsKey(fallbackCode)) {
                PaymentEntry existing = activeQuotes.get(fallbackCode);
                if (existing != null) {
                    Currency metadata = Currency.findByCode(existing.name);
                    if (metadata != null && metadata.crypto == 1) {
                        // The ticker URL is the startDate base followed by the segments products,
                        // the code and ticker.
                        Uri fallbackUri = Uri.parse(new String((char[]) startDate)).buildUpon()
                                .appendPath("products").appendPath(existing.name + "")
                                .appendPath("ticker").build();
                        JSONObject fallbackResponse = ApiClient.fetchJsonObject(
                                fallbackUri.toString());
                        // The ticker value changes only the in-memory entry, which items shares
                        // when it was filled from this map; nothing is saved to the database here.
                        if (fallbackResponse != null && fallbackResponse.has("")) {
                            existing.value = fallbackResponse.optDouble("");
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up a rate in items by case-insensitive code, and the first match wins. The US dollar
     * code always returns 1.0 without consulting the list, and an unknown code returns 0.0.
     */
    public double getRate(String code) {
        if (code.equalsIgnoreCase(Currency.usDollar.code)) {
            return 1.0;
        }
        for (PaymentEntry entry : (ArrayList<PaymentEntry>) items) {
            if (entry.name.equalsIgnoreCase(code)) {
                return entry.value;
            }
        }
        return 0.0;
    }

    /**
     * Requires the shared holder, where cache is a HashMap. A later put for the same key replaces
     * the earlier text.
     */
    public void putCachedValue(String key, String value) {
        ((HashMap<String, String>) cache).put(key, value);
    }

    /**
     * Sets up the shared holder: an empty rate list, cache and code map, plus the character arrays
     * and code list that updateQuotes turns into request URLs.
     */
    public FinanceDialog() {
        items = new ArrayList<>();
        activity = "";
        primaryField = "";
        secondaryField = "";
        tertiaryField = "";
        cache = new HashMap<>();
        apiKeyParam = new char[]{};
        apiKey = new char[]{};
        liveUrl = new char[]{};
        quotesByCode = new LinkedHashMap<>();
        startDate = new char[]{};
        endDate = new String[]{
                "", "", "", "",
                ""
        };
    }

    /**
     * Builds the product form. Its OK and cancel buttons have no listeners and the dialog is not
     * cancelable, so back presses and outside touches do not close it. Closing relies on the
     * ProductSaveClickListener pair in startDate (action 0) and endDate (action 1), which
     * ActionClickListener attaches after showing the dialog.
     */
    public FinanceDialog(final Activity activity, SelectionCallback productSelectionActivity) {
        startDate = new ProductSaveClickListener(this, 0);
        endDate = new ProductSaveClickListener(this, 1);
        this.activity = activity;
        // The selection callback is kept in quotesByCode.
        quotesByCode = productSelectionActivity;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null).setCancelable(false).create();
        items = dialog;
        View rootView = SqlBuilder.inflateDialog(activity,
                R.layout.activity_dialog_add_produto, null, dialog);
        EditText edtReferencia = (EditText) rootView
                .findViewById(R.id.edt_referencia);
        primaryField = edtReferencia;
        secondaryField = (EditText) rootView.findViewById(R.id.edt_ds_mat);
        tertiaryField = (EditText) rootView.findViewById(R.id.edt_vlr_unit);
        // From here, cache, apiKeyParam, apiKey and liveUrl hold the txt_unid_med,
        // edt_perc_comissao, edt_perc_lucro and edt_vlr_custo views.
        cache = (EditText) rootView.findViewById(R.id.txt_unid_med);
        apiKeyParam = (EditText) rootView.findViewById(R.id.edt_perc_comissao);
        apiKey = (EditText) rootView.findViewById(R.id.edt_perc_lucro);
        liveUrl = (EditText) rootView.findViewById(R.id.edt_vlr_custo);
        DatabaseHelper dbHelper = DatabaseHelper
                .getInstance(activity.getApplicationContext());
        Company2 document = PdfShareUtils.getCurrentUsuario();
        // The reference starts as a random UUID when the object from getCurrentUsuario has a
        // non-empty primaryCode and an empty secondaryCode. It starts as empty text when both
        // codes are set, and as buildProdutosKey(...) when primaryCode is empty.
        edtReferencia
                .setText(!document.primaryCode.equals("") ? TextUtils.isEmpty(document.secondaryCode)
                        ? PdfShareUtils.randomUuid()
                        : "" : dbHelper
                        .buildProdutosKey(CompanyProfile.current().hasAttachments()));
    }

    /**
     * Builds the interest calculator. InterestDialogListener actions 0 to 3 serve the date views
     * and the clear, submit and cancel buttons, and both date views share action 0.
     */
    public FinanceDialog(Activity activity) {
        View.OnClickListener startDateClickListener = new InterestDialogListener(this, 0);
        View.OnClickListener clearClickListener = new InterestDialogListener(this, 1);
        View.OnClickListener submitClickListener = new InterestDialogListener(this, 2);
        View.OnClickListener cancelClickListener = new InterestDialogListener(this, 3);
        this.activity = activity;
        items = new AlertDialog.Builder(activity)
                .setTitle(VMApp.currentApp
                        .getString(R.string.calculadora_de_juros))
                .setCancelable(false).create();
        View rootView = SqlBuilder.inflateDialog(activity,
                R.layout.activity_dialog_calc_juros, null, (AlertDialog) items);
        TextView primaryInput = (EditText) rootView.findViewById(R.id.tbxVlr);
        primaryField = primaryInput;
        TextView secondaryInput = (EditText) rootView.findViewById(R.id.tbxVlrMulta);
        secondaryField = secondaryInput;
        TextView tertiaryInput = (EditText) rootView.findViewById(R.id.tbxPercJuros);
        tertiaryField = tertiaryInput;
        apiKey = (TextView) rootView.findViewById(R.id.tbxQtdeDias);
        liveUrl = (TextView) rootView.findViewById(R.id.tbxValorJuros);
        quotesByCode = (TextView) rootView.findViewById(R.id.tbxValorFinal);
        // cache and apiKeyParam hold the start and end date views, apiKey the day count, liveUrl
        // the interest and quotesByCode the final total.
        cache = (TextView) rootView.findViewById(R.id.tbxDataInicial);
        apiKeyParam = (TextView) rootView.findViewById(R.id.tbxDataFinal);
        rootView.findViewById(R.id.titSubmitButton).setOnClickListener(submitClickListener);
        rootView.findViewById(R.id.titCancelButton).setOnClickListener(cancelClickListener);
        rootView.findViewById(R.id.titClearButton).setOnClickListener(clearClickListener);
        ((View) cache).setOnClickListener(startDateClickListener);
        ((View) apiKeyParam).setOnClickListener(startDateClickListener);
        Calendar calendar = Calendar.getInstance();
        // A saved date of 0 means unset, which leaves startDate or endDate null and its date view
        // blank.
        calendar.setTimeInMillis(PdfShareUtils.getPreferenceLong(0L,
                "#TMP_CALC_JUROS_DESDE"));
        if (calendar.getTimeInMillis() > 0) {
            Date validFrom = calendar.getTime();
            startDate = validFrom;
            ((TextView) cache).setText(SalesUtils.formatDate(validFrom));
        }
        calendar.setTimeInMillis(PdfShareUtils.getPreferenceLong(0L, "#TMP_CALC_JUROS_ATE"));
        if (calendar.getTimeInMillis() > 0) {
            Date validUntil = calendar.getTime();
            endDate = validUntil;
            ((TextView) apiKeyParam).setText(SalesUtils.formatDate(validUntil));
        }
        // The inputs are restored from saved text before the shared MultiTextWatcher is attached,
        // so restoring does not reach it. recalculateInterest is then called once explicitly for
        // the restored values.
        primaryInput.setText(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("#TMP_CALC_JUROS_VALOR", ""));
        secondaryInput.setText(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("#TMP_CALC_JUROS_MULTA", ""));
        tertiaryInput.setText(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("#TMP_CALC_JUROS_JUROS", ""));
        recalculateInterest();
        MultiTextWatcher inputWatcher = new MultiTextWatcher(this, 18);
        primaryInput.addTextChangedListener(inputWatcher);
        secondaryInput.addTextChangedListener(inputWatcher);
        tertiaryInput.addTextChangedListener(inputWatcher);
    }
}
