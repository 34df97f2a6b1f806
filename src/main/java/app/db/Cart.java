/*
 * Keeps a cart in memory, stores it in the SQLite table cart and builds the request body that
 * sends it to the web service. save validates required fields, then inserts when cartId is 0 or
 * updates the row with that idcart. findById maps a row back, turning null columns into defaults,
 * and findByWebId resolves a web id to a local id before calling findById. toRequest reads related
 * rows (payment conditions, company, price table, payment method, seller) to swap local ids for
 * web ids, and may first write a new sync code to the cart row.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;

@SuppressWarnings("all")
final public class Cart 
{
    // Read and written by the data layer and the screens under these names.
    public long tabPrecoId;

	
	/**
	 * Local row id. 0 means not stored yet, which makes save insert instead of update; after a
	 * successful insert save writes the new row id here.
	 */
	public long cartId = 0;
	public String shopId = "";
	public String cartDescription = "";
	public long userId;
	public String loginType = "A";
	public long companyId;
	public long priceTableId;
	public long paymentFormId;
	public long sellerId;
	public String paymentConditions = "";
	public String webPaymentConditions = "";
	public String notes = "";
	/**
	 * Login and option flags are one-letter values such as "S" and "N". findById turns a null
	 * column into an empty string, and save passes each flag through PdfShareUtils.firstNonEmpty
	 * together with a default letter.
	 */
	public String loginName = "S";
	public String loginPhone = "S";
	public String loginEmail = "N";
	public String loginAddress = "N";
	public String loginTaxId = "N";
	public String loginCaptcha = "N";
	/**
	 * isActive treats "S" and the empty string as active. save rejects an empty value, and
	 * findById maps a null column to "S".
	 */
	public String active = "S";
	public double totalValue;
	public int order;
	public String hasStock = "N";
	public String showStock = "N";
	public String controlStock = "N";
	public String orderOption = "D";
	/**
	 * save writes the registration date with date and time and the validity date as yyyy-MM-dd;
	 * findById parses them with DateValue.parseFlexible and DateValue.parseDay.
	 */
	public DateValue registrationDate = new DateValue(2);
	public DateValue validityDate = DateValue.today();
	public Company customer;
	/**
	 * Id of the cart on the web service, stored in idcart_web; findByWebId searches that column.
	 */
	public int webCartId = 0;
	
	public  String webRevision = "";
	/**
	 * Sent as cod_sinc. When it is empty, toRequest generates a UUID and stores it on the cart
	 * row, so later requests reuse the same code.
	 */
	public  String syncCode = "";
	/**
	 * webMessage, syncFlag and progress are filled by findById from msg_transmitido_web, flag_sinc
	 * and progresso; save in this class does not write those columns.
	 */
	public  String webMessage = "";
	public  String syncFlag = "";
	public int progress;
	public PaymentMethod paymentForm;
	public PriceTable priceTable;
	/** The payment conditions chosen for the cart. */
	public final ArrayList<PaymentTerms> items = new ArrayList<PaymentTerms>();
	
	public Cart() 
	{ 
		
	}
	
	public boolean isActive()
	{
		// An empty flag also counts as active; any other value, such as "N", is inactive.
		return (active.equals("S") || active.isEmpty()) ;
	}
	
	public boolean hasNoCompany()
	{
		return this.companyId == 0;
	}
	
	
	/**
	 * Checks run in this order and the first failure throws with its message, so nothing is
	 * written unless all pass: shopId, payment form id, payment conditions, user id, active flag,
	 * then the name, phone and email login flags.
	 */
	public static void save(Cart cart) throws Exception
	{				
		if(cart.shopId.isEmpty()) {
			throw new Exception("shopid vazio.");
		} 
		
		if(cart.paymentFormId == 0) {
			throw new Exception("forma de cobranca vazio.");
		}
		
		if (TextUtils.isEmpty(cart.paymentConditions)) {
			throw new Exception("condicao de pagamento vazio.");
		}
		
		if (cart.userId == 0) {
			throw new Exception("idusuario invalido.");
		}
		
		if (TextUtils.isEmpty(cart.active)) {
			throw new Exception("ativo invalido.");
		}
		
		// Throws only when all three are empty; one non-empty flag is enough.
		if (TextUtils.isEmpty(cart.loginName) && TextUtils.isEmpty(cart.loginPhone) && TextUtils.isEmpty(cart.loginEmail)) {
			throw new Exception("nome, fone ou email invalido.");
		}
		
		SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("shopid", cart.shopId);
		contentValues.put("ds_cart", cart.cartDescription);
		contentValues.put("tipo_login", cart.loginType);
		contentValues.put("idusuario", cart.userId);
		contentValues.put("idempresa", cart.companyId);
		contentValues.put("idtabpreco", cart.priceTableId);
		contentValues.put("idcobranca", cart.paymentFormId);
		contentValues.put("idvendedor", cart.sellerId);
		contentValues.put("lista_condpagto", cart.paymentConditions);
		contentValues.put("lista_condpagto_web", cart.webPaymentConditions);
		contentValues.put("obs", cart.notes);
		// Dates are stored as text, so findById has to parse them back when it reads the row.
		contentValues.put("dh_cadastro", cart.registrationDate.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
		contentValues.put("dt_validade", cart.validityDate.formatPattern("yyyy-MM-dd"));		
		contentValues.put("idcart_web", cart.webCartId);
		contentValues.put("ativo", cart.active);
		contentValues.put("vlr_total", cart.totalValue);
		contentValues.put("ordem", cart.order); 
		// Each flag is passed to PdfShareUtils.firstNonEmpty with a default letter: "S" for the
		// login flags, "N" for the stock options and "D" for the order option.
		contentValues.put("login_nome", PdfShareUtils.firstNonEmpty(cart.loginName, "S"));
		contentValues.put("login_fone", PdfShareUtils.firstNonEmpty(cart.loginPhone, "S"));
		contentValues.put("login_email", PdfShareUtils.firstNonEmpty(cart.loginEmail, "S"));
		contentValues.put("login_ender", PdfShareUtils.firstNonEmpty(cart.loginAddress, "S"));
		contentValues.put("login_cnpj_cpf", PdfShareUtils.firstNonEmpty(cart.loginTaxId, "S"));
		contentValues.put("login_captcha", PdfShareUtils.firstNonEmpty(cart.loginCaptcha, "S"));	
		contentValues.put("opc_com_estoque", PdfShareUtils.firstNonEmpty(cart.hasStock, "N"));
		contentValues.put("opc_exibe_estoque", PdfShareUtils.firstNonEmpty(cart.showStock, "N"));
		contentValues.put("opc_controla_estoque", PdfShareUtils.firstNonEmpty(cart.controlStock, "N"));
		contentValues.put("opc_ordem", PdfShareUtils.firstNonEmpty(cart.orderOption, "D"));
		contentValues.put("idcart_web", cart.webCartId);
		contentValues.put("_rev_web", cart.webRevision);
		contentValues.put("cod_sinc", cart.syncCode);
		
		// A zero id inserts, and the new row id is stored in cart.cartId so the next save updates
		// that row. If insert returns -1 the id stays 0 and a later save tries to insert again.
		if (cart.cartId == 0) {
			long cartId = database.insert("cart", null, contentValues); 
			if (cartId != -1) {
				cart.cartId = cartId;	 
			}
			
		} else {
			// Updates by idcart. If no row has that id, nothing changes and no exception is
			// thrown.
			database.update("cart", contentValues, "idcart=?", new String[] { String.valueOf(cart.cartId) });
		}			
		 
	}
	
	
	/**
	 * Removes the cart row and its queued CAD_CART jobs (those whose EXTRA holds the cart id) in
	 * one transaction, so either both deletes apply or neither does. The Cart object keeps its
	 * cartId.
	 */
	public static void delete(Cart cart)
	{
		SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getWritableDatabase();
		 
		try {
			database.beginTransaction();
			database.delete("cart", "idcart = ?", new String[] { String.valueOf(cart.cartId) });
			database.delete("jobs", "typ=? and EXTRA=?", new String[] { "CAD_CART", String.valueOf(cart.cartId) });
			// Without this call, endTransaction rolls back both deletes.
			database.setTransactionSuccessful();						
		} finally {
			database.endTransaction();		 
		}
	}
	
	
	/**
	 * Returns null when no row matches. Null text columns become empty strings, and null numeric
	 * columns come back as 0 through the cursor getters.
	 */
	public static Cart findById(long cartId)
	{
		SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getReadableDatabase();	
		Cart cart = null;
		
		Cursor cursor = database.query("cart", new String[] { "*" }, "idcart=?",
				new String[] { String.valueOf(cartId) }, null, null, null, null);	
		
		
		// Only the first matching row is mapped.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				cart = new Cart();				
				cart.cartId = cursor.getLong(cursor.getColumnIndex("idcart"));
				cart.userId = cursor.getLong(cursor.getColumnIndex("idusuario"));
				
				String shopId = cursor.getString(cursor.getColumnIndex("shopid"));
				cart.shopId = (shopId == null ? "" : shopId);
				
				String cartDescription = cursor.getString(cursor.getColumnIndex("ds_cart"));
				cart.cartDescription = (cartDescription == null ? "" : cartDescription);
				
				String loginType = cursor.getString(cursor.getColumnIndex("tipo_login"));
				cart.loginType = (loginType == null ? "" : loginType);
				
				cart.companyId = cursor.getInt(cursor.getColumnIndex("idempresa"));
				cart.priceTableId = cursor.getInt(cursor.getColumnIndex("idtabpreco"));
				cart.paymentFormId = cursor.getInt(cursor.getColumnIndex("idcobranca"));
				cart.sellerId = cursor.getInt(cursor.getColumnIndex("idvendedor"));
				
				String paymentConditions = cursor.getString(cursor.getColumnIndex("lista_condpagto"));
				cart.paymentConditions = (paymentConditions == null ? "" : paymentConditions);
				
				String webPaymentConditions = cursor.getString(cursor.getColumnIndex("lista_condpagto_web"));
				cart.webPaymentConditions =  (webPaymentConditions == null ? "" : webPaymentConditions);
				
				// Unlike the other text columns, a null ativo defaults to "S" rather than "", so
				// the loaded cart counts as active.
				String isActive = cursor.getString(cursor.getColumnIndex("ativo"));
				cart.active = (isActive == null ? "S" : isActive);
				
				cart.totalValue = cursor.getDouble(cursor.getColumnIndex("vlr_total"));
				
				String loginName = cursor.getString(cursor.getColumnIndex("login_nome"));
				cart.loginName = (loginName == null ? "" : loginName);
				
				String loginPhone = cursor.getString(cursor.getColumnIndex("login_fone"));
				cart.loginPhone = (loginPhone == null ? "" : loginPhone);
				
				String loginEmail = cursor.getString(cursor.getColumnIndex("login_email"));
				cart.loginEmail = (loginEmail == null ? "" : loginEmail);
				
				String loginAddress = cursor.getString(cursor.getColumnIndex("login_ender"));
				cart.loginAddress = (loginAddress == null ? "" : loginAddress);
				
				String loginTaxId = cursor.getString(cursor.getColumnIndex("login_cnpj_cpf"));
				cart.loginTaxId = (loginTaxId == null ? "" : loginTaxId);
				
				String loginCaptcha = cursor.getString(cursor.getColumnIndex("login_captcha"));
				cart.loginCaptcha = (loginCaptcha == null ? "" : loginCaptcha);
				
				String notes = cursor.getString(cursor.getColumnIndex("obs"));
				cart.notes = (notes == null ? "" : notes);				
				
				String registrationDate = cursor.getString(cursor.getColumnIndex("dh_cadastro"));
				// A null column is passed on as an empty string, and DateValue decides how that
				// parses.
				cart.registrationDate = DateValue.parseFlexible(registrationDate == null ? "" : registrationDate);
				
				String validityDate = cursor.getString(cursor.getColumnIndex("dt_validade"));
				cart.validityDate = DateValue.parseDay(validityDate == null ? "" : validityDate);
				
				cart.webCartId = cursor.getInt(cursor.getColumnIndex("idcart_web"));
			 
				cart.order = cursor.getInt(cursor.getColumnIndex("ordem"));
				
				String hasStock = cursor.getString(cursor.getColumnIndex("opc_com_estoque"));
				cart.hasStock = (hasStock == null ? "" : hasStock);
				
				String showStock = cursor.getString(cursor.getColumnIndex("opc_exibe_estoque"));
				cart.showStock =  (showStock == null ? "" : showStock);
				
				String controlStock = cursor.getString(cursor.getColumnIndex("opc_controla_estoque"));
				cart.controlStock =  (controlStock == null ? "" : controlStock);
				
				String optionOrder = cursor.getString(cursor.getColumnIndex("opc_ordem"));
				cart.orderOption =  (optionOrder == null ? "" : optionOrder);
				
				String revision = cursor.getString(cursor.getColumnIndex("_rev_web"));
				cart.webRevision = (revision == null ? "" : revision);

				String code = cursor.getString(cursor.getColumnIndex("cod_sinc"));
				cart.syncCode = (code == null ? "" : code);
				
				String flagSinc = cursor.getString(cursor.getColumnIndex("flag_sinc"));
				cart.syncFlag = (flagSinc == null ? "" : flagSinc);
				
				cart.progress = cursor.getInt(cursor.getColumnIndex("progresso"));
				
				String webMessage = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
				cart.webMessage = (webMessage == null ? "" : webMessage);	
				
			}
			
			cursor.close();
		}
		
		return cart;
	}
	
	/**
	 * Makes two queries: the first finds the local idcart for the web id, then findById loads the
	 * full row. Returns null when no cart has that web id; with several matches, the first row
	 * returned is used.
	 */
	public static Cart findByWebId(int webId)
	{
		SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getReadableDatabase();
		Cursor cursor = database.query("cart", new String[] { "idcart" }, "idcart_web=?",
				new String[] { String.valueOf(webId) }, null, null, null, null);	
		
		Cart cart = null;
		
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					cart = findById(cursor.getInt(0));
				}
				
			} finally {
				cursor.close();
			}
		}
		
		return cart;
	}
	
	
	/**
	 * Builds the JSON body for sending this cart, with local ids replaced by web ids. It can write
	 * the sync code to the database, and it throws when a payment condition or the customer has no
	 * web id.
	 */
	public LengthLimitedJson toRequest() throws Exception
	{
		LengthLimitedJson obj = new LengthLimitedJson();
		
		// The generated code is saved on the cart row before it goes into the body, so a repeated
		// request carries the same cod_sinc.
		if (syncCode.isEmpty()) {
			syncCode = PdfShareUtils.randomUuid();
			DatabaseHelper.getDefaultInstance().updateCodSinc(cartId, "cart", "idcart", syncCode);
		}
		
		obj.put("shopid", shopId);
		obj.put("ds_cart", cartDescription);
		obj.put("idcart_web", webCartId);
		obj.put("tipo_login", loginType);		
		obj.put("ativo", active);
		obj.put("ordem", order);
		obj.put("login_nome", loginName);
		obj.put("login_fone", loginPhone);
		obj.put("login_email", loginEmail);
		obj.put("login_ender", loginAddress);
		obj.put("login_cnpj_cpf", loginTaxId);
		obj.put("login_captcha", loginCaptcha);
		obj.put("opc_com_estoque", hasStock);
		obj.put("opc_exibe_estoque", showStock);
		obj.put("opc_controla_estoque", controlStock);
		obj.put("opc_ordem", orderOption);
		obj.put("obs", notes);
		obj.put("cod_sinc", syncCode);
											
		// paymentConditions holds local condition ids joined by Constants.DELIMITER, and each one
		// is swapped for its remoteId. Example: local ids 4 and 9 whose remote ids are 104 and 109
		// produce 104, the delimiter, then 109.
		String ids  = this.paymentConditions;
				    				    
		String[] arr = ids.split(Constants.DELIMITER);
		List<String> cids = new ArrayList<String>();
		
		for (String s : arr) {
			
			long cid = PdfShareUtils.parseInt(s);
			
			PaymentTerms pcd = DatabaseHelper.getDefaultInstance().getPaymentConditionById(cid);
			
			// A missing condition becomes a new PaymentTerms, so the remoteId check below decides
			// whether to throw.
			if (pcd  == null) {
				pcd = new PaymentTerms();
			} 
			
			// A single condition without a web id aborts the whole request.
			if (pcd.remoteId == 0) {
				throw new Exception("Condição de pagamento nao integradao");
			}
			
			cids.add(String.valueOf(pcd.remoteId));														
		}	
		
		String mids = null;
		// Joins the remote ids with the same delimiter, with none before the first or after the
		// last; an empty list gives an empty string.
		String conds = Constants.DELIMITER;
		
		if (conds == null){
			throw new NullPointerException("delimiter");
		} else {
			StringBuilder stringbuilder = new StringBuilder();
			Iterator<String> iterator = cids.iterator();
			
		    if (iterator.hasNext()) {
		        while (true) {		        	
		            String s1 = iterator.next();
		            stringbuilder.append(s1);
		            if (!iterator.hasNext()){
		                break;
		            }
		            stringbuilder.append(conds);
		        }
		    }
		    mids = stringbuilder.toString();
		}
		
		obj.put("lista_condpagto_web", mids);
				
		// Only a cart with a customer sends idempresa_web, and that customer needs a non-zero
		// idWeb or this throws.
		if (this.companyId > 0) {
			Company customer = Company.findById(this.companyId);
			
			int customerRemoteid = customer.idWeb;
			
			if (customerRemoteid == 0) {
				throw new Exception("Cliente não integrado.");
			}
				
			obj.put("idempresa_web", customerRemoteid);
		}
		
		if (this.priceTableId > 0) {
			
			PriceTable table = DatabaseHelper.getDefaultInstance().getPriceTable(priceTableId);
			
			// A missing price table is replaced by a new PriceTable, and that object's webId is
			// sent.
			if (table == null) {
				table = new PriceTable();
			}
					
			obj.put("idtabpreco_web", table.webId);
		}
		
		if (this.paymentFormId > 0) {
			
			// The installments field of the loaded PaymentMethod is sent under idcobranca_web.
			PaymentMethod method = PaymentMethod.loadOrNew(paymentFormId);

			obj.put("idcobranca_web", method.installments);
		}
		
		// The seller id is not sent itself. When any seller id is set, the teamId of
		// Salesperson.getCurrentOrDefault() goes under the key id.
		if (this.sellerId > 0) {
			Salesperson vendedor = Salesperson.getCurrentOrDefault();
			obj.put("id", vendedor.teamId);
		}
		
		return obj;
	}
}
