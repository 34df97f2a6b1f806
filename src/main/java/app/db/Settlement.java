/*
 * Holds one settlement of a title: amount paid, fines, interest, discounts, dates, payment form,
 * and links to a payment method, an account and a payment condition. toSyncRecord builds the
 * length-limited JSON sent for sync. It first creates and stores a sync code if none exists, then
 * looks up through DatabaseHelper the payment method, the account and the ledger entries tied to
 * titleId, nesting the account's and each entry's own sync records. computeTotal and getAccount
 * give derived values for screens; getAccount never returns null.
 */
package app.db;

import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import app.engine.StringUtils;
import app.ui2.DateValue;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;

public final class Settlement
{
    // Read and written by the data layer and the screens under these names.
    public Company cashier;
    public long checked;
    public long contaId;
    public DateValue createdAt = new DateValue(2);
    public DateValue createdDate = new DateValue(2);
    public DateValue creditDate = new DateValue(2);
    public String discountRate = "";
    public long documentId;
    public String feeRate = "";
    public double feeValue;
    public String fineRate = "";
    public long id;
    public String installment = "";
    public String interestRate = "";
    public String observation = "";
    public long orderId;
    public String pagFpg = "";
    public DateValue paymentDate = new DateValue(2);
    public String paymentMethod = "";
    public String paymentMethodCode = "";
    public String paymentMethodName = "";
    public long personId;
    public double previousBalance;
    public int progress;
    public DateValue receiptDate = new DateValue(2);
    public int sellerId;
    public String signature = "";
    public String syncFlag = "";
    public String typeCode = "";
    public long userId;
    public double value;
    public long webId;
    public String webTransmitMessage = "";
    public String webTransmitted = "";

	public long settlementId;
	public long titleId;
	public long chargeId;
	public long chargeKey; //id da forma de recebimento
	public long clientId;
	public long companyId;
	public long accountId;
	public long accountRef;
	public PaymentMethod chargeRef;
	public Conta account;
	public int parcelIndex;
	public PaymentTerms payCondition;
	public SalesOrder salesOrder;
	/**
	 * Sent as dt_cadastro with a full date-time pattern, while settleDate is sent as dt_baixa with
	 * only the date.
	 */
	public DateValue dueDate = new DateValue(2);
	public DateValue settleDate = new DateValue(2);
	public double amountPaid = 0.0;
	public double finePercent = 0.0;
	public double fineValue = 0.0;
	public double interestPercent = 0.0;
	public double interestValue = 0.0;
	public double otherChargesPercent = 0.0;
	public double otherChargesValue = 0.0;
	public double discountPercent = 0.0;
	public double discountValue = 0.0;
	public int status = 0;
	public double balance = 0D;
	public String paymentForm = "";
	public String notes = "";
	public String extra = "";
	public String webRevision = "";	
	public String description = "";
	public long created = 0L;
	public long timestamp = 0L;
	public DateValue dueDateValue = new DateValue(2);
	public long settlementRef = 0L;	
	public String revisionWeb = "";	
	public String syncCode = "";
	public String paymentTerm = ""; 
	public String tag = "";
	public PaymentTitle titleRef;
	
	public final LengthLimitedJson toSyncRecord()
	{
		final DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp);
		
		// A new code is written to titulos_baixas under idbaixa keyed by titleId; the same titleId
		// also selects the ledger entries nested below.
		if(syncCode.equals("")) {			
			syncCode = PdfShareUtils.randomUuid();
			db.updateCodSinc(titleId, "titulos_baixas", "idbaixa", syncCode);
		}
		
		LengthLimitedJson  bJson = new LengthLimitedJson();
		HashMap<String, Integer> lengths = new HashMap<String, Integer>();
		StringUtils.putMaxLengths(100, lengths, "forma_recebimento", 1000, "obs");		
		bJson.maxLengths = lengths;
		
		try {			
			bJson.put("dt_cadastro", dueDate.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
			bJson.put("dt_baixa", settleDate.formatPattern("yyyy-MM-dd"));			
			// Every amount and percent goes through the same roundDown(2, …) call; a new monetary
			// field should follow it so the sent values stay consistent.
			bJson.put("vlr_baixa", PdfShareUtils.roundDown(2, amountPaid));
			bJson.put("vlr_multa", PdfShareUtils.roundDown(2, fineValue));
			bJson.put("vlr_juros", PdfShareUtils.roundDown(2, interestValue));
			bJson.put("vlr_desconto", PdfShareUtils.roundDown(2, discountValue));
			bJson.put("perc_multa", PdfShareUtils.roundDown(2, finePercent));
			bJson.put("perc_juros", PdfShareUtils.roundDown(2, interestPercent));
			bJson.put("perc_desconto", PdfShareUtils.roundDown(2, discountPercent));
			bJson.put("perc_outras_desp", PdfShareUtils.roundDown(2, otherChargesPercent));
			bJson.put("vlr_outras_desp", PdfShareUtils.roundDown(2, otherChargesValue));
			bJson.put("vlr_saldo_tit", PdfShareUtils.roundDown(2, balance));
			bJson.put("forma_recebimento", paymentForm);
			bJson.put("obs", notes);
			bJson.put("idbaixa", settlementRef);
			bJson.put("cod_sinc", syncCode);
			bJson.put("_rev_web", revisionWeb);
			
			// Sends the method's installments value as idcobranca; the key is left out when no
			// method is found for chargeKey.
			final PaymentMethod chf = db.loadPaymentMethod(chargeKey);
			if(chf != null) {
				bJson.put("idcobranca", chf.installments);
			}
			
			// The account is nested as its own sync record; when no account matches accountRef,
			// the "conta" key is left out.
			final Conta conta = db.findConta(accountRef);
			if(conta != null) {
				bJson.put("conta", conta.toSyncRecord());
			}
			
			// Each ledger entry linked to this titleId is nested, and its toSyncRecord may also
			// create and store that entry's own sync code.
			final JSONArray lctos = new JSONArray();
			for(Transaction2 l : db.getLancamentosByBaixa(titleId)) {
				lctos.put(l.toSyncRecord());				
			}
			
			bJson.put("lanctos", lctos);
			
		} catch (JSONException e) {			
			// A JSON error is printed and the record built so far is returned, possibly without
			// the nested account or entries.
			e.printStackTrace();
		}
		
		return bJson;
	}
	
	public final double computeTotal() {
		// Adds only fine, interest and other charges through DateValue.sum; amountPaid and the
		// discounts are not included.
		return DateValue.sum(fineValue, interestValue, otherChargesValue);
	}
	
	public final Conta getAccount() {
		// A zero accountRef takes precedence over a loaded account, and both fallbacks return a
		// fresh empty Conta rather than null.
		if(accountRef == 0) return new Conta();
		else if(account == null) return new Conta();
		else return account;
	}
}
