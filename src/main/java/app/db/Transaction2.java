/*
 * Models a ledger entry: a credit (kind R) or a debit (kind D), with dates, value, document number
 * and yes/no flags stored as "S"/"N" text. Its predicates classify the entry for screens: an entry
 * is settled when originalEntry is set and is a bank transfer when type is "BXTS", and these two
 * cases pick the icon and block duplication. copy builds a new unsaved entry from the editable
 * fields. toSyncRecord produces the length-limited JSON for sync, assigning and storing a sync
 * code first when none exists.
 */
package app.db;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

import app.ui2.DateValue;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;

public final class Transaction2 
{
    /** Shared by the ledger screens; the data layer only takes hold of it. */
    public static final java.util.HashMap cache = new java.util.HashMap();
    // Read and written by the data layer and the screens under these names.
    public long dueDate;

	public static final HashMap REGISTRY = new HashMap<>();
	
	public long createdAt = 0L;
	public long updatedAt = 0L;	
	public long localId;
	public long syncId = 0;
	public long accountId = 0;
	public long companyId = 0;
	public long categoryId = 0;	
	public DateValue issueDate = new DateValue(2);
	public DateValue clearDate = new DateValue(2);
	public DateValue goodUntil = new DateValue(2);
	public String kind = ""; //R, D
	public String memo = "";
	public String type = "";
	public String document = ""; //document number
	public double value = 0.0;
	public int iconKind = 0;
	public long titleId = 0;
	public long clientId = 0;
	public String conciliated = "N";
	public String transferred = "N";
	public String reversed = "N";	
	public String notes = "";
	public String webCode = "";
	public String webRevision = "";
	public String syncCode = "";
	public long originalEntryId;
	public String sumEntries = "S"; //default is S
	public PaymentTitle originalEntry;
	public PaymentTitle copyEntry;
	public String tag = "";
	public String extra = "";
			
	public Settlement settlement;
	public Category category;
	public Conta account;
	public String externalRef = "";
		
	
	public final boolean isConciliated()	{
		return conciliated.equals("S");
	}
	
	/**
	 * The literal is compared first, so a null reversed reads as false, while isConciliated calls
	 * equals on the field itself.
	 */
	public final boolean isReversed() {
		return "S".equals(reversed);
	}
	
	public final Settlement getSettlement() {
		// A missing settlement yields a throwaway Settlement whose paymentForm is "ERRO", so
		// callers get text to show instead of null.
		Settlement result = settlement;
		if(result == null) {
			result = new Settlement();		
			result.paymentForm = "ERRO";
		}
		return result;
	}
	
	public final Category getCategory() {
		// The fallbacks are fresh objects held nowhere, so changes made to them are lost.
		return category == null ? new Category() : category;
	}
	
	public final Conta getAccount() {
		return account == null ? new Conta() : account;
	}
	
	public final boolean isDebit() {
		return kind.equals("D");
	}
	
	public final boolean isCredit() {
		return kind.equals("R");
	}
	
	public final boolean isOpen() {
		// Open means only that originalEntry is null; the settlement field is not consulted.
		return !hasSettlement();
	}
	
	public final boolean hasSettlement() {
		return originalEntry != null;
	}
	
	public final boolean isBankTransfer() {
		return "BXTS".equals(type);
	}

	/**
	 * Only an entry made on its own may be duplicated: a title's settlement and a transfer between
	 * accounts come from their own screens.
	 */
	public final boolean canDuplicate() {
		return !hasSettlement() && !isBankTransfer();
	}
	
	public final int getIconRes() {		
		if(hasSettlement() || isBankTransfer()) {
			// Settled entries and transfers use the title icons, other entries use the entry
			// icons; any kind other than R, including empty, picks the expense image.
			return isCredit() ? R.drawable.img_tit_single_receita : R.drawable.img_tit_single_despesa;
		} else {
			return isCredit() ? R.drawable.img_lanc_single_receita : R.drawable.img_lanc_single_despesa;			
		}			
	}
	
	public final Transaction2 copy() {
		// The copy leaves out localId, syncCode, titleId, clientId, accountId, account, settlement
		// and originalEntry, so it is stored as a new entry; reversed and sumEntries start from
		// their defaults.
		Transaction2 copy = new Transaction2();
		
		copy.syncId = this.syncId;
		copy.companyId = this.companyId;		
		copy.categoryId = this.categoryId;
		// Dates are copied by their millisecond value so the copy shares no DateValue objects;
		// each value must hold a Date, or the cast fails.
		copy.issueDate.setMillis(((Date)this.issueDate.value).getTime());
		copy.clearDate.setMillis(((Date)this.clearDate.value).getTime());		
		copy.goodUntil.setMillis(((Date)this.goodUntil.value).getTime());
		copy.kind = this.kind;
		copy.type = this.type;
		copy.memo = this.memo;
		copy.document = this.document;
		copy.value = this.value;
		copy.conciliated = this.conciliated;
		copy.transferred = this.transferred;
		copy.notes = this.notes;
		copy.webCode = this.webCode;
		copy.iconKind = this.iconKind;
		// The category is shared by reference, not cloned.
		copy.category = this.category;
		
		return copy;
	}	

	public final LengthLimitedJson toSyncRecord()
	{
		// On first sync, the code is stored in contas_lanc under idlanc keyed by syncId, while the
		// JSON sends localId as idlanc.
		if(syncCode.equals("")) {
			final DatabaseHelper db = DatabaseHelper.getDefaultInstance();
			syncCode = PdfShareUtils.randomUuid();
			db.updateCodSinc(syncId, "contas_lanc", "idlanc", syncCode);
		}
		
		LengthLimitedJson  json = new LengthLimitedJson();
		
		try {
			json.put("dh_cadastro", issueDate.formatPattern("yyyy-MM-dd"));
			json.put("dt_lanc", clearDate.formatPattern("yyyy-MM-dd"));
			json.put("dt_bom_para", goodUntil.formatPattern("yyyy-MM-dd"));
			json.put("tipo", kind);
			json.put("numero_doc", document);
			json.put("conciliado", conciliated);
			json.put("transferido", transferred);
			json.put("estornado", reversed);
			json.put("somar_lanc", sumEntries);
			// The value is sent unsigned; the direction travels separately in "tipo".
			json.put("vlr_lanc", PdfShareUtils.roundDown(2, value));
			json.put("obs", notes);
			json.put("idlanc", localId);
			json.put("cod_sinc", syncCode);
			json.put("_rev_web", webRevision);			
		} catch (JSONException e) {						
			// Errors are printed and the partly filled JSON is returned.
			e.printStackTrace();
		}
		
		return json;
	}
	
	public final double signedValue()	{
		// Debits come back negative; for example, kind D with value 50 gives -50. A zero value
		// returns early, so -0.0 is never produced.
		if(value == 0) return 0D;
		return isDebit() ? value * -1 : value;
	}	
}
