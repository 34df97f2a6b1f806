/*
 * Holds one payment title as a set of public fields, filled by the long constructor or by
 * fromJson, and derives state and display from them. The status comes from the balance, overdue
 * days and the overdue flag come from the balance and due date, the icon comes from type, and a
 * status of "CN" strikes through the number. toJsonBasic writes the local ids under the same keys
 * that fromJson reads. toJsonFull looks up related rows through DatabaseHelper, swaps in their
 * remote ids, attaches the account and the settlements, and may write a new sync code back to the
 * database. Related objects such as company and conta start null, and the getters return a fresh
 * empty object instead of null.
 */
package app.db;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import app.engine.StringUtils;
import app.ui2.DateValue;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import app.util.SqlBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTitle {
    /** Shared by the title screens; the data layer only takes hold of them. */
    public static final java.util.HashMap cache = new java.util.HashMap();
    public static final java.util.HashMap columns = new java.util.HashMap();
    // Read and written by the data layer and the screens under these names.
    public String arqPath = "";
    public String bankAccount = "";
    public String barcodeNumber = "";
    public String cadastro = "";
    public Category category;
    public long categoryId;
    public long checkedAt;
    public String cliente = "";
    public long clienteId;
    public DateValue createdAt = new DateValue(2);
    public String customer = "";
    public long customerId;
    public String dateHolder = "";
    public String emailReadStatus = "";
    public String empresa = "";
    public String empresaRef = "";
    public String entity = "";
    public String fine = "";
    public int fixedId;
    public String flagSync = "";
    public DateValue generatedDate = new DateValue(2);
    public String idParcela = "";
    public String insertFlag = "";
    public double installmentTotal;
    public String issue = "";
    public String link = "";
    public String lookupCode = "";
    public String method = "";
    public String ourNumber = "";
    public double paidTotal;
    public String parcelCode = "";
    public String partner = "";
    public String payNumber = "";
    public CompanyProfile payment;
    public DateValue paymentDate = new DateValue(2);
    public String paymentTermsId = "";
    public long personId;
    public double price;
    public int progress;
    public String record = "";
    public String seller = "";
    public DateValue sentDate = new DateValue(2);
    public String sequence = "";
    public java.util.ArrayList<Settlement> settlements = new java.util.ArrayList<>();
    public String smsSent = "";
    public int subcategoryId;
    public DateValue timestamp = new DateValue(2);
    public String title = "";
    public String transmittedMessage = "";
    public String transmittedWeb = "";
    public String typeCode = "";
    public DateValue updatedAt = new DateValue(2);
    public long valorAberto;
    public String vencimento = "";
    public String vencto = "";

    public static final HashMap classCache = new HashMap();
    public static final HashMap dateCache = new HashMap();
    /**
     * Local database id. toJsonFull uses it to store the sync code and to list settlements, but
     * sends idTituloWeb under "idtitulo".
     */
    public long titleId;
    public long userId;
    public long companyId;
    public long chargeId;
    public long paymentConditionId;
    public DateValue registrationDate;
    public DateValue dueDate;
    public String number;
    public long orderId;
    public long docId;
    public double titleValue;
    /**
     * An exact 0.0 makes daysOverdue return 0 and isOverdue return false without looking at the
     * due date. statusFor maps zero or negative balances to "QT".
     */
    public double balance;
    public double fineValue;
    public double interestPercent;
    /**
     * Starts as "AB". A value of "CN" makes formatStrikethrough strike through the number.
     */
    public String status;
    public String notes;
    /**
     * Only "S" counts as selected in isSelected; it starts as "N".
     */
    public String selectedFlag;
    public int parcelIndex;
    public int parcelCount;
    public String versionCode;
    public String description;
    public String extra;
    public String reference;
    public String label;
    public String observation;
    public String code;
    public String barcodeText;
    /**
     * Final, so the long constructor assigns into this object's value field instead of replacing
     * the object. The same holds for settleDate.
     */
    public final DateValue paidDate;
    public final DateValue settleDate;
    public long sortKey;
    public int sellerId;
    public Category situacao;
    public long accountId;
    public String barcode;
    /**
     * Only "R" makes isReceita true. Any other non-null code counts as despesa.
     */
    public String type;
    public DateValue issueDate;
    /**
     * A positive value makes hasBaixas true. The shown code only sets it to 0, in the constructor.
     */
    public long baixaCount;
    public long revision;
    public long syncId;
    /**
     * Empty until the first toJsonFull, which generates a UUID and persists it, so later exports
     * send the same code.
     */
    public String codSinc;
    public String numeroTitVend;
    public String docNumber;
    public String rev;
    public String flag;
    /**
     * Sent as "idtitulo" by toJsonFull, while toJsonBasic sends titleId under the same key.
     */
    public int idTituloWeb;
    public int position;
    public long settlementId;
    public String marker;
    /**
     * Read only by getCondicao. getCompany ignores it and reads the database.
     */
    public Company company;
    /**
     * Returned by getConta only when accountId is non-zero.
     */
    public Conta conta;
    public SalesOrder salesOrder;
    public PaymentMethod paymentMethod;
    public PaymentTerms paymentCondition;
    public ArrayList baixas;

    /**
     * Sets the defaults every title starts from: status "AB", type "R" (so a new title counts as
     * receita), selection "N", version "1", empty strings, zero ids and null related objects. The
     * long constructor calls this first and then overwrites most of them.
     */
    public PaymentTitle() {
        this.userId = 0L;
        this.companyId = 0L;
        this.chargeId = 0L;
        this.paymentConditionId = 0L;
        this.registrationDate = new DateValue(2);
        this.dueDate = new DateValue(2);
        this.number = "";
        this.orderId = 0L;
        this.docId = 0L;
        this.titleValue = 0.0;
        this.balance = 0.0;
        this.fineValue = 0.0;
        this.interestPercent = 0.0;
        this.status = "AB";
        this.type = "R";
        this.issueDate = new DateValue(2);
        this.accountId = 0L;
        this.barcode = "";
        this.notes = "";
        this.selectedFlag = "N";
        this.parcelIndex = 0;
        this.parcelCount = 0;
        this.versionCode = "1";
        this.description = "";
        this.extra = "";
        this.reference = "";
        this.label = "";
        this.observation = "";
        this.code = "";
        this.barcodeText = "";
        this.paidDate = DateValue.empty();
        this.settleDate = DateValue.empty();
        this.sortKey = 0L;
        this.sellerId = 0;
        this.baixaCount = 0L;
        this.revision = 0L;
        this.syncId = 0L;
        this.codSinc = "";
        this.numeroTitVend = "";
        this.docNumber = "";
        this.flag = "";
        this.settlementId = 0L;
        this.marker = "";
        this.company = null;
        this.conta = null;
        this.salesOrder = null;
        this.paymentMethod = null;
        this.paymentCondition = null;
        this.baixas = null;
    }

    /**
     * Whole days between the due date and today: positive when past due, negative when the due
     * date is still ahead, and 0 whenever the balance is exactly 0.0. Example: if today's value
     * lies exactly three days after the due date, diffMillis is 259,200,000, which gives 3.0 and
     * so 3.
     */
    public final long daysOverdue() {
        if (this.balance == 0.0) {
            return 0L;
        }
        Date today = DateValue.todayDate();
        Calendar dueDateCal = Calendar.getInstance();
        SqlBuilder.setDateAndField((Date) this.dueDate.value, dueDateCal, 11, 0);
        // Clearing minute, second and millisecond keeps the time stored with the due date from
        // shifting the difference.
        dueDateCal.set(Calendar.MINUTE, 0);
        dueDateCal.set(Calendar.SECOND, 0);
        dueDateCal.set(Calendar.MILLISECOND, 0);
        // Negative when today is before the due date, so the rounding below produces a negative
        // day count.
        long diffMillis = today.getTime() - dueDateCal.getTimeInMillis();
        // 86,400,000 ms is one day. The quotient is rounded to whole days, so a 23- or 25-hour
        // day across a daylight-saving change still counts as one.
        double diffDays = Math.round(diffMillis / 86400000d);
        long days = (long) Math.ceil(diffDays);
        return days;
    }

    /**
     * Joins the parts as dt/howMany-idt; for example buildKey(3, 7, "k") gives "k/3-7".
     */
    public static String buildKey(int howMany, int idt, String dt) {
        Locale locale = Locale.US;
        return dt + "/" + howMany + "-" + idt;
    }

    /**
     * The boxed Double arguments are unboxed, so a null valor, saldo, multa or juros throws
     * NullPointerException, and each DateValue argument must be non-null. The ignored* strings are
     * not stored: versionCode stays "1", and description, extra, reference and barcodeText come
     * from the later parameters. Only the Date inside each DateValue argument is taken; the
     * wrapper objects are not shared.
     */
    public PaymentTitle(long titleId, long userId, long companyId, long chargeId, long paymentConditionId, DateValue date,
                         DateValue date2, String numero, long pedido, long docto,
                         Double valor, Double saldo, Double multa, Double juros,
                         String status, String obs, int nroParc, int totParc,
                         String type, DateValue date3, long idConta, String barcode,
                         String ignoredVersion, String ignoredDescription, String ignoredExtra,
                         String ignoredReference, String ignoredLabel, String ignoredObservation, String ignoredCode,
                         String ignoredBarcodeText, String description, String extra, String reference,
                         String barcodeText, DateValue paidDate, DateValue settleDate, long sortKey) {
        // Must run first, because it creates the DateValue objects whose value fields are assigned
        // below.
        this();
        this.titleId = titleId;
        this.userId = userId;
        this.companyId = companyId;
        this.chargeId = chargeId;
        this.paymentConditionId = paymentConditionId;
        this.registrationDate.value = (Date) date.value;
        this.dueDate.value = (Date) date2.value;
        this.number = numero;
        this.orderId = pedido;
        this.docId = docto;
        this.titleValue = valor.doubleValue();
        this.balance = saldo.doubleValue();
        this.fineValue = multa.doubleValue();
        this.interestPercent = juros.doubleValue();
        this.status = status;
        this.notes = obs;
        this.parcelIndex = nroParc;
        this.parcelCount = totParc;
        this.type = type;
        this.issueDate.value = (Date) date3.value;
        this.accountId = idConta;
        this.barcode = barcode;
        this.versionCode = "1";
        this.description = description;
        this.extra = extra;
        this.reference = reference;
        this.barcodeText = barcodeText;
        this.paidDate.value = (Date) paidDate.value;
        this.settleDate.value = (Date) settleDate.value;
        this.sortKey = sortKey;
    }

    /**
     * A zero or negative balance gives "QT" and a positive one gives "AB": 0.0 gives "QT", -5.0
     * gives "QT", and 0.01 gives "AB".
     */
    public static String statusFor(double balance) {
        return balance <= 0.0 ? "QT" : "AB";
    }

    /**
     * Only status "CN" gets the strike span, covering the whole number from 0 to its length. In
     * both branches number must be non-null.
     */
    public final SpannableString formatStrikethrough() {
        SpannableString spannable;
        if (this.status.equals("CN")) {
            spannable = new SpannableString(this.number);
            spannable.setSpan(new StrikethroughSpan(), 0, this.number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable = new SpannableString(this.number);
        }
        return spannable;
    }

    public final boolean hasBaixas() {
        return (this.baixaCount > 0) ? true : false;
    }

    public final int iconResource() {
        return this.isReceita()
                ? R.drawable.img_tit_single_receita : R.drawable.img_tit_single_despesa;
    }

    /**
     * Writes the local ids and raw amounts under the keys that fromJson reads back. A
     * JSONException is printed and the object built so far is returned. "idusuario" is written
     * twice with the same value.
     */
    public final JSONObject toJsonBasic() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("idtitulo", this.titleId);
            jsonObj.put("idusuario", this.userId);
            jsonObj.put("idempresa", this.companyId);
            jsonObj.put("idcobranca", this.chargeId);
            jsonObj.put("idcondpagto", this.paymentConditionId);
            // The registration date carries time and zone, while the due and issue dates are
            // written as the day only. fromJson reads them back with setDateTime and setDay.
            jsonObj.put("dt_cadastro", this.registrationDate.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
            jsonObj.put("dt_vencim", this.dueDate.formatPattern("yyyy-MM-dd"));
            jsonObj.put("numero", this.number);
            jsonObj.put("idvendedor", this.sellerId);
            jsonObj.put("idpedido", this.orderId);
            jsonObj.put("vlr_titulo", this.titleValue);
            jsonObj.put("vlr_saldo", this.balance);
            jsonObj.put("vlr_multa", this.fineValue);
            jsonObj.put("perc_juros_mes", this.interestPercent);
            jsonObj.put("status", this.status);
            jsonObj.put("obs", this.notes);
            jsonObj.put("nro_parc", this.parcelIndex);
            jsonObj.put("tot_parc", this.parcelCount);
            jsonObj.put("idusuario", this.userId);
            jsonObj.put("tipo", this.type);
            jsonObj.put("dt_emissao", this.issueDate.formatPattern("yyyy-MM-dd"));
            jsonObj.put("idconta", this.accountId);
            jsonObj.put("cod_barras", this.barcode);
            jsonObj.put("iddocto", this.docId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * description must be non-null, and the long constructor stores whatever it is given.
     */
    public final boolean hasDescription() {
        return !(this.description.equals("")) ? true : false;
    }

    /**
     * Only the exact code "R" counts, and type must be non-null.
     */
    public final boolean isReceita() {
        return this.type.equals("R") ? true : false;
    }

    /**
     * Builds the export record. Amounts are rounded with roundDown to 2 places, while the interest
     * percent is sent as is. Local ids are replaced by the remote ids of the user profile,
     * company, charge method, payment condition, order, document and account, each looked up in
     * the database. When a related row is missing, its keys are left out. Only JSONException is
     * caught, and the partly built object is returned.
     */
    public final LengthLimitedJson toJsonFull() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(VMApp.appContext);

        // gera o código de sincronização na primeira exportação
        if (this.codSinc.equals("")) {
            String uuid = PdfShareUtils.randomUuid();
            this.codSinc = uuid;
            dbHelper.updateCodSinc(this.titleId, "titulos", "idtitulo", uuid);
        }

        LengthLimitedJson jsonObj = new LengthLimitedJson();
        HashMap maxLengths = new HashMap();
        StringUtils.putPair(100, maxLengths, "numero", 1000, "obs");
        StringUtils.putPair(2, maxLengths, "status", 1, "tipo");
        maxLengths.put("cod_barras", 255);
        // Per-key length limits, attached to the LengthLimitedJson before any value is put;
        // cod_barras is limited to 255.
        jsonObj.maxLengths = maxLengths;

        try {
            jsonObj.put("dt_cadastro", this.registrationDate.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
            jsonObj.put("dt_vencim", this.dueDate.formatPattern("yyyy-MM-dd"));
            jsonObj.put("numero", this.number);
            jsonObj.put("vlr_titulo", PdfShareUtils.roundDown(2, this.titleValue));
            jsonObj.put("vlr_saldo", PdfShareUtils.roundDown(2, this.balance));
            jsonObj.put("vlr_multa", PdfShareUtils.roundDown(2, this.fineValue));
            jsonObj.put("perc_juros_mes", this.interestPercent);
            jsonObj.put("status", this.status);
            jsonObj.put("obs", this.notes);
            jsonObj.put("nro_parc", this.parcelIndex);
            jsonObj.put("tot_parc", this.parcelCount);
            jsonObj.put("tipo", this.type);
            jsonObj.put("dt_emissao", this.issueDate.formatPattern("yyyy-MM-dd"));
            jsonObj.put("cod_barras", this.barcode);

            CompanyProfile profile = dbHelper.getUsuario(this.userId);
            jsonObj.put("idag", profile.agentId);
            jsonObj.put("idat", profile.attachmentCount);
            // The web id, not the local titleId, goes out as "idtitulo".
            jsonObj.put("idtitulo", this.idTituloWeb);
            jsonObj.put("cod_sinc", this.codSinc);
            jsonObj.put("_rev", this.rev);
            jsonObj.put("numero_tit_vend", this.numeroTitVend);

            Company company = dbHelper.getEmpresa(this.companyId);
            // A missing company leaves out sidempresa and idempresa rather than sending local ids.
            // The lookups below follow the same rule.
            if (company != null) {
                jsonObj.put("sidempresa", company.sidEmpresa);
                jsonObj.put("idempresa", company.idWeb);
            }

            PaymentMethod paymentMethod = dbHelper.loadPaymentMethod(this.chargeId);
            if (paymentMethod != null) {
                jsonObj.put("sidcobranca", paymentMethod.reference);
                jsonObj.put("idcobranca", paymentMethod.installments);
            }

            PaymentTerms paymentCondition = dbHelper.getPaymentConditionById(this.paymentConditionId);
            if (paymentCondition != null) {
                jsonObj.put("sidcondpagto", paymentCondition.alias);
                jsonObj.put("idcondpagto", paymentCondition.remoteId);
            }

            SalesOrder salesOrder = dbHelper.loadOrder(this.orderId, null);
            if (salesOrder != null) {
                jsonObj.put("idpedido_web", salesOrder.webOrderId);
            }

            SalesDocument doc = dbHelper.loadDocto(this.docId);
            if (doc != null) {
                jsonObj.put("iddocto_web", doc.webDocId);
            }

            Conta conta = dbHelper.findConta(this.accountId);
            if (conta != null) {
                jsonObj.put(Conta.REF_KEY, conta.referencia);
                jsonObj.put(Conta.ID_KEY, conta.webId);
                jsonObj.put("conta", conta.toSyncRecord());
            }

            // Each settlement of this title is serialized with toSyncRecord. With none, an empty
            // "baixas" array is still sent.
            JSONArray baixasArray = new JSONArray();
            ArrayList baixas = dbHelper.listTituloBaixas(this.titleId);
            Iterator it = baixas.iterator();

            while (it.hasNext()) {
                Settlement baixa = (Settlement) it.next();
                JSONObject baixaJson = baixa.toSyncRecord();
                baixasArray.put(baixaJson);
            }

            jsonObj.put("baixas", baixasArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * Never returns null and never queries the database. A zero accountId gives a fresh Conta even
     * when conta is set; otherwise it returns conta, or a fresh Conta if conta is null.
     */
    public final Conta getConta() {
        if (this.accountId == 0) {
            return new Conta();
        } else {
            return this.conta == null ? new Conta() : this.conta;
        }
    }

    /**
     * Returns the company field, or a fresh Company when it is null; nothing is loaded.
     */
    public final Company getCondicao() {
        return this.company == null ? new Company() : this.company;
    }

    /**
     * Reads the company from the database on every call and does not store it in company. A zero
     * id or a missing row gives a fresh Company, never null.
     */
    public final Company getCompany() {
        if (this.companyId == 0) {
            return new Company();
        } else {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(VMApp.appContext.getApplicationContext());
            Company company = dbHelper.getEmpresa(this.companyId);
            return company == null ? new Company() : company;
        }
    }

    /**
     * Calling equals on the "S" literal means a null selectedFlag counts as not selected.
     */
    public final boolean isSelected() {
        return "S".equals(this.selectedFlag);
    }

    public final boolean isDespesa() {
        return !(this.isReceita());
    }

    /**
     * Every key is required, because the JSONObject getters throw on a missing key. The exception
     * is only printed: fields read before it keep their new values and the rest keep their old
     * ones. Fields outside these keys, such as codSinc, rev and idTituloWeb, are left untouched.
     */
    public final void fromJson(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            this.titleId = jsonObj.getLong("idtitulo");
            this.userId = jsonObj.getLong("idusuario");
            this.companyId = jsonObj.getLong("idempresa");
            this.chargeId = jsonObj.getLong("idcobranca");
            this.paymentConditionId = jsonObj.getLong("idcondpagto");
            this.registrationDate.setDateTime(jsonObj.getString("dt_cadastro"));
            this.dueDate.setDay(jsonObj.getString("dt_vencim"));
            this.number = jsonObj.getString("numero");
            this.orderId = jsonObj.getLong("idpedido");
            this.sellerId = jsonObj.getInt("idvendedor");
            this.titleValue = jsonObj.getDouble("vlr_titulo");
            this.balance = jsonObj.getDouble("vlr_saldo");
            this.fineValue = jsonObj.getDouble("vlr_multa");
            this.interestPercent = jsonObj.getDouble("perc_juros_mes");
            this.status = jsonObj.getString("status");
            this.notes = jsonObj.getString("obs");
            this.parcelIndex = jsonObj.getInt("nro_parc");
            this.parcelCount = jsonObj.getInt("tot_parc");
            this.userId = jsonObj.getLong("idusuario");
            this.type = jsonObj.getString("tipo");
            this.issueDate.setDay(jsonObj.getString("dt_emissao"));
            this.accountId = jsonObj.getLong("idconta");
            this.barcode = jsonObj.getString("cod_barras");
            this.docId = jsonObj.getLong("iddocto");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overdue only when the due date's midnight is strictly earlier than the reference time built
     * for today. An exact 0.0 balance is never overdue, while a negative balance is checked like a
     * positive one.
     */
    public final boolean isOverdue() {
        if (this.balance == 0.0) {
            return false;
        } else {
            Calendar today = SqlBuilder.nowWithFields(14, 0, 11, 0);
            today.set(12, 0);
            today.set(13, 0);

            Calendar dueDateCal = Calendar.getInstance();
            SqlBuilder.setDateAndField((Date) this.dueDate.value, dueDateCal, 14, 0);
            dueDateCal.set(Calendar.HOUR_OF_DAY, 0);
            dueDateCal.set(Calendar.MINUTE, 0);
            dueDateCal.set(Calendar.SECOND, 0);

            if (dueDateCal.getTimeInMillis() < today.getTimeInMillis()) {
                return true;
            }
            return false;
        }
    }

}
