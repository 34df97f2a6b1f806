/*
 * Process-wide holder created lazily by getInstance. It keeps per-id maps of payment terms,
 * payment methods and companies, falling back to DatabaseHelper on a miss, plus untyped slots
 * other screens use to pass state. The database, profileRef and companyRef fields start null and
 * must be set before any lookup misses the cache, because the getters cast them and call through
 * them.
 */
package app.ui;

import app.db.Company;
import app.db.Company2;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentMethod;
import app.db.PaymentTerms;

import java.util.HashMap;

public final class LookupCache
{
	public Object database;
	public Object profileRef;
	public Object companyRef;

	/**
	 * Created by the first getInstance call and reused afterwards; nothing here resets it.
	 */
	public static LookupCache instance;

	/**
	 * Typed as Object. getInstance fills them with HashMap instances, and each getter casts its
	 * map to a HashMap keyed by Long.
	 */
	public Object cobrancaCache;
	public Object condPagtoCache;
	public Object secondaryCache;
	public Object empresaCache;
	public Object auxCache;
	public Object spareCache;

	// The same holder keeps the order-status dialog's views (OrdersFragment, DialogClickHandler2
	// kind 19) and the product grade picker's state (ProductDialog.showGradeDialog, TaskRunner
	// kind 6). Callers cast each slot to what they stored.
	public Object thirdStatusRadio;
	public Object firstFreteRadio;
	public Object secondFreteRadio;
	public Object thirdFreteRadio;
	public Object optionCheck;
	public Object selections;
	public Object confirmListener;
	public Object callback;
	public Object grades;
	public Object selectedGrades;
	public Object activity;
	public Object dialog;
	public Object listView;
	public Object adapter;
	public Object gradeMap;
	public Object stamps;
	public Object source;
	public Object currentCompany;
	public Object currentUser;

	public static LookupCache  getInstance()
	{
		if (instance == null)
		{
			instance = new LookupCache();

			instance.cobrancaCache   = new HashMap<>();
			instance.condPagtoCache = new HashMap<>();
			instance.secondaryCache = new HashMap<>();
			instance.empresaCache     = new HashMap<>();
			instance.auxCache       = new HashMap<>();
			instance.spareCache     = new HashMap<>();
			new HashMap<>();
		}

		return instance;
	}

	// ---------------------------------------------------------------------
	// ACESSORES CACHED (com fallback para o DB)
	// ---------------------------------------------------------------------

	public PaymentTerms getCondPagto(long idcond_web, String emptyMsg) throws Exception
	{
		// A hit skips the database, while a miss queries the idcondpagto_web column with the id as
		// text. For example, getCondPagto(42, msg) first queries "42" and stores the result, so a
		// second call for 42 returns the stored terms.
		var condCache = (HashMap<Long, PaymentTerms>)condPagtoCache;
		var cond = (condCache.containsKey(idcond_web)) ? condCache.get(idcond_web)
		                                                         : ((DatabaseHelper)database).findPaymentConditionByUser((CompanyProfile)profileRef, "idcondpagto_web", String.valueOf(idcond_web));

		// A not-found result is never cached: it throws with emptyMsg as the message, and the next
		// call for the same id queries again.
		if (cond == null)
			throw new Exception(emptyMsg);

		condCache.put(idcond_web, cond);

		return condCache.get(idcond_web);
	}

	public PaymentMethod getCobranca(long idcobranca_web, String emptyMsg) throws Exception
	{
		var cobCache = (HashMap<Long, PaymentMethod>)cobrancaCache;
		// Same flow as getCondPagto, matching on the idcobranca_web column.
		var cobranca = (cobCache.containsKey(idcobranca_web)) ? cobCache.get(idcobranca_web)
		                                                              : ((DatabaseHelper)database).loadPaymentMethodByField((CompanyProfile)profileRef, "idcobranca_web", String.valueOf(idcobranca_web));

		if (cobranca == null)
			throw new Exception(emptyMsg);

		cobCache.put(idcobranca_web, cobranca);

		return cobCache.get(idcobranca_web);
	}


	public Company getEmpresa(long id, String emptyMsg) throws Exception
	{
		var empCache = (HashMap<Long, Company>)empresaCache;
		// On a miss it passes companyRef and the id to findEmpresaByWebId; a null result throws
		// and is not cached.
		var empresa = (empCache.containsKey(id)) ? empCache.get(id)
		                                                                             : ((DatabaseHelper)database).findEmpresaByWebId((Company2)companyRef, id);

		if (empresa == null)
			throw new Exception(emptyMsg);

		empCache.put(id, empresa);

		return empCache.get(id);
	}

}
