/*
 * Memoizes per-id database lookups of payment terms, companies, payment methods and products in
 * four maps, so a repeated id reaches DatabaseHelper only once. Each load method checks its map;
 * otherwise it queries the helper, substitutes a new empty object when the row is absent, stores
 * the result under the boxed id and returns it. The two date pattern strings are read from app
 * resources when an instance is built.
 */
package app.report2;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.HashMap;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.PaymentTerms;
import app.db.PaymentMethod;
import app.db.Product;

public abstract class LookupCache {
    /**
     * Read in a field initializer, so VMApp.currentApp must already be set when any subclass is
     * constructed.
     */
    public final String dateFormat = VMApp.currentApp.getString(R.string.dd_mm_yyyy);
    public final String dateTimeFormat = VMApp.currentApp.getString(R.string.dd_mm_yyyy_hh_mm_ss);

    /**
     * Each map is keyed by Long ids and holds a single type; the load methods cast on the way out.
     */
    public final HashMap productCache = new HashMap();
    public final HashMap companyCache = new HashMap();
    public final HashMap paymentConditionCache = new HashMap();
    public final HashMap paymentMethodCache = new HashMap();

    public final PaymentTerms loadPaymentCondition(long id, DatabaseHelper h) {
        // Keys are boxed Long. A missing row is cached as a new empty PaymentTerms, so an
        // unknown id hits the database only once and the result is non-null.
        if (paymentConditionCache.containsKey(id)) {
            return ((PaymentTerms) paymentConditionCache.get(id));
        } else {
            PaymentTerms condition = h.getPaymentConditionById(id);
            if (condition == null) {
                condition = new PaymentTerms();
            }
            paymentConditionCache.put(id, condition);
            return condition;
        }
    }

    /**
     * Follows the same pattern as loadPaymentCondition against companyCache, querying through
     * getEmpresa.
     */
    public final Company loadCompany(long id, DatabaseHelper h) {
        if (companyCache.containsKey(id)) {
            return ((Company) companyCache.get(id));
        } else {
            Company company = h.getEmpresa(id);
            if (company == null) {
                company = new Company();
            }
            companyCache.put(id, company);
            return company;
        }
    }

    public final PaymentMethod loadPaymentMethod(long id, DatabaseHelper h) {
        if (paymentMethodCache.containsKey(id)) {
            return ((PaymentMethod) paymentMethodCache.get(id));
        } else {
            PaymentMethod paymentMethod = h.loadPaymentMethod(id);
            if (paymentMethod == null) {
                paymentMethod = new PaymentMethod();
            }
            paymentMethodCache.put(id, paymentMethod);
            return paymentMethod;
        }
    }

    /**
     * The same pattern again, via loadProduto into productCache.
     */
    public final Product loadProduct(long id, DatabaseHelper h) {
        if (productCache.containsKey(id)) {
            return ((Product) productCache.get(id));
        } else {
            Product produto = h.loadProduto(id);
            if (produto == null) {
                produto = new Product();
            }
            productCache.put(id, produto);
            return produto;
        }
    }
}
