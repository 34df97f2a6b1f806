/*
 * Synchronises client companies of the current profile, in the empresas table, with the web API.
 * create builds a task with empty lookup caches. loadLocalRecords reads each local company that
 * has a sync code. fetchRemote pulls every page of company revisions, either for the whole account
 * or for the salesperson's web wallet. applyRemote writes one remote company and maps its price
 * table, payment condition and billing method from web ids to local ids; the caches it uses stay
 * on the task and are shared by every applyRemote call of a run. A positive companyWebId narrows
 * the non-wallet fetch to one company and makes deleteLocal return at once.
 */
package app.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.Company;
import app.db.Company2;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PriceTable;
import app.db.Salesperson;
import app.db.SyncAction;
import app.sync2.SalesUris;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.dialog.ConfirmDialogBuilder;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public final class CompanySync extends SyncTask {
    /**
     * Web id of a single company to sync. When it is above zero, it is sent as idempresa_web on
     * the empresas fetch and deleteLocal skips deactivation; zero means no filter.
     */
    public long companyWebId;
    /**
     * Task-level force flag, checked in loadLocalRecords alongside context.forceUpdate.
     */
    public boolean forceUpdate;
    /**
     * Maps a web idtabpreco (boxed Integer) to the local PriceTable. Only tables that were found
     * are stored, so an unmatched web id is queried again for each company that names it.
     */
    public HashMap priceTableCache;
    /**
     * Maps a web idcondpagto to the local PaymentTerms. It is filled only on a successful lookup.
     */
    public HashMap paymentCondCache;
    /**
     * Maps a web idcobranca to the local PaymentMethod. It is filled only on a successful lookup.
     */
    public HashMap billingCache;

    /**
     * Returns a task bound to the given dialog builder as its context. The three caches are
     * created here and must exist before applyRemote runs. lastId is set to the fixed value 0x800,
     * and startTask is called under the name SiteComparaRev.
     */
    public static CompanySync create(final ConfirmDialogBuilder context2) {
        final CompanySync sync = new CompanySync();
        new Hashtable();
        sync.priceTableCache = new HashMap();
        sync.paymentCondCache = new HashMap();
        sync.billingCache = new HashMap();
        PdfShareUtils.startTask("SiteComparaRev", CompanySync.class.getCanonicalName());
        sync.lastId = 0x800;
        sync.context = context2;
        return sync;
    }

    @Override
    public Map loadLocalRecords() {
        final DatabaseHelper dbHelper = (DatabaseHelper) context.database;
        final Company2 company = ((SyncContext) context.syncContext).session.getConfig();
        final SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        final HashMap<String, SyncItem> hashMap = new HashMap<String, SyncItem>();
        // Only rows of the current profile (Company2.id as idperfil) with a non-empty cod_sinc are
        // read. Each becomes a SyncItem with key cod_sinc, localId idempresa_web and label
        // _rev_web, and null text is read as empty. A repeated cod_sinc keeps the last row read.
        final Cursor query = readableDatabase.query("empresas", new String[] { "cod_sinc", "idempresa_web", "_rev_web" }, "idperfil=? and ifnull(cod_sinc, '') <> ''", new String[] { String.valueOf(company.id) }, null, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    final String string = query.getString(0);
                    String s;
                    if (string == null) {
                        s = "";
                    }
                    else {
                        s = string;
                    }
                    final int int1 = query.getInt(1);
                    String string2 = query.getString(2);
                    if (string2 == null) {
                        string2 = "";
                    }
                    hashMap.put(s, new SyncItem(s, int1, string2));
                } while (query.moveToNext());
            }
            query.close();
        }
        // With either force flag set, each label becomes the current time in milliseconds. The
        // time is read once per item, so labels may differ by a millisecond between items.
        if (this.context.forceUpdate || this.forceUpdate) {
            final Iterator<SyncItem> iterator = hashMap.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().label = String.valueOf(System.currentTimeMillis());
            }
        }
        return hashMap;
    }

    @Override
    public JsonNode findRemoteNode(final SyncItem item) {
        return (JsonNode) remoteNodes.get(item.key);
    }

    @Override
    public JsonNode fetchRemote() throws Exception {
        // Pages are requested one at a time and all their records are gathered into one array.
        // int1 starts at 1 so page 1 is always requested, and after each response it holds the
        // page count the server reported.
        final ArrayNode arrayNode = new ObjectMapper().createArrayNode();
        Uri.Builder appendPath;
        int int1 = 1;
        Salesperson salesperson;
        JsonNode jsonFile;
        // Example: if page 1 reports pages = 3, pages 2 and 3 follow and the loop stops at i = 4.
        // Because the count is reread on every page, the latest response decides when the loop
        // ends.
        for (int i = 1; i <= int1; ++i) {
            salesperson = ((SyncContext) context.syncContext).session.getSession();
            Log.i("controle", "  SiteComparaEmpresa " + salesperson.name + "  idcarteira: " + salesperson.walletId + " " + salesperson.webWalletId);
            // A salesperson with webWalletId 0 gets the empresas list, filtered by companyWebId
            // when that is set. Otherwise the carteiras_empresas list is used, with the wallet id
            // appended to the path and no company filter.
            if (salesperson.webWalletId == 0) {
                appendPath = ((SyncContext) context.syncContext).buildApiUri("empresas").appendPath("revs").appendPath("pages").appendQueryParameter("idat", String.valueOf(((SyncContext) context.syncContext).session.getCurrentUser().attachmentCount)).appendQueryParameter("pagno", String.valueOf(i));
                if (this.companyWebId > 0L) {
                    appendPath.appendQueryParameter("idempresa_web", String.valueOf(this.companyWebId));
                }
            }
            else {
                appendPath = ((SyncContext) context.syncContext).buildApiUri("carteiras_empresas").appendPath("revs").appendPath("pages").appendQueryParameter("idat", String.valueOf(((SyncContext) context.syncContext).session.getCurrentUser().attachmentCount)).appendPath(String.valueOf(salesperson.webWalletId)).appendQueryParameter("pagno", String.valueOf(i));
            }
            final String string = appendPath.build().toString();
            jsonFile = parseJsonFile(string);
            int1 = jsonFile.get("pagination").get("pages").asInt();
            // Each page's records are parsed with idempresa as the key field and appended in page
            // order.
            arrayNode.addAll(parseRemoteRecords("idempresa", jsonFile));
        }
        return arrayNode;
    }

    @Override
    public String getTitle() {
        return VMApp.instance.getString(R.string.clientes);
    }

    @Override
    public void applyRemote(final JsonNode node, final SyncItem item) {
        // An update starts from the company matched by cod_sinc and profile. For an insert, the
        // company whose reference equals the remote sidempresa is reused, or a new one is created
        // for the current profile. A non-insert with no local match is skipped.
        Company company = findCompany(item);
        if (item.status == SyncAction.insert) {
            company = ((DatabaseHelper) context.database).findEmpresa(((SyncContext) context.syncContext).session.getConfig(), SalesUtils.getTextField("sidempresa", node));
            if (company == null) {
                company = new Company();
                company.idPerfil = ((SyncContext) context.syncContext).session.getConfig().id;
            }
        }
        if (company == null) {
            return;
        }

        // If a different company already holds this sidempresa, its referencia gets the
        // excluido_site text and this item's web id appended, so only the company saved below
        // keeps the reference. Example: company 5 with A10, while company 12 with web id 40 is
        // saved, becomes A10 followed by that text and then 40.
        Company sidempresa = ((DatabaseHelper) context.database).findEmpresa(((SyncContext) context.syncContext).session.getConfig(), SalesUtils.getTextField("sidempresa", node));
        int companyId = item.localId;
        if (sidempresa != null && sidempresa.idEmpresa != company.idEmpresa) {
            ((DatabaseHelper) context.database).updateRecord(sidempresa.idEmpresa, "empresas", "idempresa", "referencia", sidempresa.sidEmpresa + VMApp.instance.getString(R.string.excluido_site) + companyId);
        }
        company.sidEmpresa = SalesUtils.getTextField("sidempresa", node);
        company.name = SalesUtils.getTextField("nome", node);
        company.tradeName = SalesUtils.getTextField("nome_fantasia", node);
        company.docType = SalesUtils.getTextField("tipo_doc", node);
        company.cnpjCpf = SalesUtils.getTextField("cnpj_cpf", node);
        company.stateRegistration = SalesUtils.getTextField("inscricao_est", node);
        company.phone = SalesUtils.getTextField("fone", node);
        company.phone2 = SalesUtils.getTextField("fone2", node);
        company.fax = SalesUtils.getTextField("fax", node);
        company.zipCode = SalesUtils.getTextField("cep", node);
        company.address = SalesUtils.getTextField("endereco", node);
        company.neighborhood = SalesUtils.getTextField("bairro", node);
        company.addressNumber = SalesUtils.getTextField("nro_endereco", node);
        company.complement = SalesUtils.getTextField("complemento", node);
        company.cityName = SalesUtils.getTextField("ds_cidade", node);
        company.stateCode = SalesUtils.getTextField("iduf", node);
        company.email = SalesUtils.getTextField("email", node);
        company.website = SalesUtils.getTextField("end_web", node);
        company.skype = SalesUtils.getTextField("skype", node);
        company.facebook = SalesUtils.getTextField("facebook", node);
        company.buyerEmail = SalesUtils.getTextField("email_comprador", node);
        company.buyerPhone = SalesUtils.getTextField("fone_comprador", node);
        company.buyerContact = SalesUtils.getTextField("contato_comprador", node);
        company.gpsLat = SalesUtils.getDoubleField("gps_lat", node);
        company.gpsLng = SalesUtils.getDoubleField("gps_lng", node);
        company.creditRatio = (float) SalesUtils.getDoubleField("rating", node);
        company.financialNotes = SalesUtils.getTextField("obs_financeiras", node);
        company.blocked = SalesUtils.getTextField("bloqueado", node);
        company.alertMessage = SalesUtils.getTextField("msg_alerta", node);
        company.companyType = SalesUtils.getTextField("tipo_emp", node);
        company.companyTypeCarrier = SalesUtils.getTextField("tipo_emp_tra", node);
        company.companyTypeSupplier = SalesUtils.getTextField("tipo_emp_for", node);
        company.companyTypeEmployee = SalesUtils.getTextField("tipo_emp_func", node);
        company.creditLimit = SalesUtils.getDoubleField("limite_cred", node);
        company.birthDate = SalesUtils.getTextField("dt_aniv", node);
        company.activeFlag = SalesUtils.getTextField("ativo", node);
        // idWeb takes the item's localId, which loadLocalRecords filled from idempresa_web.
        // revision and syncCode come from the item, not from the JSON.
        company.idWeb = companyId;
        company.revision = item.label;
        company.syncCode = item.key;
        final CompanyProfile s = ((SyncContext) context.syncContext).session.getCurrentUser();
        final DatabaseHelper db = (DatabaseHelper) context.database;
        // Price table: a web id of zero or less clears the link. Otherwise the cache is filled
        // from findPriceTable on a miss, and the local tableId is stored, or 0 when no local table
        // matches.
        final int n2 = SalesUtils.getIntField("idtabpreco", node);
        if (n2 <= 0) {
            company.idPriceTable = 0L;
        }
        else {
            if (!this.priceTableCache.containsKey(n2)) {
                final PriceTable priceTable = db.findPriceTable(s, n2);
                if (priceTable != null) {
                    this.priceTableCache.put(n2, priceTable);
                }
            }
            final PriceTable priceTable2 = (PriceTable) this.priceTableCache.get(n2);
            if (priceTable2 == null) {
                company.idPriceTable = 0L;
            }
            else {
                company.idPriceTable = priceTable2.tableId;
            }
        }
        final DatabaseHelper db2 = (DatabaseHelper) context.database;
        // Payment condition: the web id is matched against idcondpagto_web in cond_pagtos for this
        // user, and the local idcondpagto is stored in company.lastUpdate. The value is 0 for a
        // web id of zero or less, or when there is no match. Example: idcondpagto 12 in the JSON
        // with a local row whose idcondpagto is 5 stores 5.
        final int n3 = SalesUtils.getIntField("idcondpagto", node);
        if (n3 <= 0) {
            company.lastUpdate = 0L;
        }
        else {
            if (!this.paymentCondCache.containsKey(n3)) {
                final SQLiteDatabase readableDatabase = db2.getReadableDatabase();
                PaymentTerms paymentTerms;
                final Cursor query = readableDatabase.query("cond_pagtos", new String[] { "idcondpagto" }, "idusuario=? AND idcondpagto_web=?", new String[] { String.valueOf(s.userId), String.valueOf(n3) }, null, null, null, null);
                if (query != null) {
                    if (query.moveToFirst()) {
                        paymentTerms = db2.getPaymentConditionById(query.getInt(query.getColumnIndex("idcondpagto")));
                    }
                    else {
                        paymentTerms = null;
                    }
                    query.close();
                }
                else {
                    paymentTerms = null;
                }
                if (paymentTerms != null) {
                    this.paymentCondCache.put(n3, paymentTerms);
                }
            }
            final PaymentTerms paymentTerms2 = (PaymentTerms) this.paymentCondCache.get(n3);
            if (paymentTerms2 == null) {
                company.lastUpdate = 0L;
            }
            else {
                company.lastUpdate = paymentTerms2.id;
            }
        }
        final DatabaseHelper db3 = (DatabaseHelper) context.database;
        // Billing method: the same lookup runs against formas_cobrancas by idcobranca_web for this
        // user, and the local paymentId is stored in company.createdAt, or 0.
        final int n4 = SalesUtils.getIntField("idcobranca", node);
        if (n4 <= 0) {
            company.createdAt = 0L;
        }
        else {
            if (!this.billingCache.containsKey(n4)) {
                final SQLiteDatabase readableDatabase2 = db3.getReadableDatabase();
                PaymentMethod paymentMethod;
                final Cursor query2 = readableDatabase2.query("formas_cobrancas", new String[] { "idcobranca" }, "idusuario=? and idcobranca_web=?", new String[] { String.valueOf(s.userId), String.valueOf(n4) }, null, null, null, null);
                if (query2 != null) {
                    if (query2.moveToFirst()) {
                        paymentMethod = db3.loadPaymentMethod(query2.getInt(query2.getColumnIndex("idcobranca")));
                    }
                    else {
                        paymentMethod = null;
                    }
                    query2.close();
                }
                else {
                    paymentMethod = null;
                }
                if (paymentMethod != null) {
                    this.billingCache.put(n4, paymentMethod);
                }
            }
            final PaymentMethod paymentMethod2 = (PaymentMethod) this.billingCache.get(n4);
            if (paymentMethod2 == null) {
                company.createdAt = 0L;
            }
            else {
                company.createdAt = paymentMethod2.paymentId;
            }
        }
        int debugLevel = PdfShareUtils.debugLevel;
        SQLiteDatabase writableDatabase = ((DatabaseHelper) context.database).getWritableDatabase();
        // The transaction is marked successful only if writeEmpresa and updateCompany both return
        // without throwing. syncEmpresas sits in finally, so it runs even when a write fails.
        writableDatabase.beginTransaction();
        try {
            ((DatabaseHelper) context.database).writeEmpresa(company);
            DatabaseHelper.updateCompany(writableDatabase, company);
            writableDatabase.setTransactionSuccessful();
        }
        finally {
            writableDatabase.endTransaction();
            SalesUris.syncEmpresas(company.idEmpresa);
        }
        // Progress shows the cliente label with the company name in upper case.
        notifyProgress(VMApp.instance.getString( R.string.cliente ), company.name.toUpperCase());
    }

    @Override
    public void deleteLocal(final SyncItem item) {
        // With a single-company filter, nothing is deactivated.
        if (this.companyWebId > 0L) {
            return;
        }
        // Any failure is rethrown as an unchecked exception that wraps the original.
        try {
            ((DatabaseHelper) context.database).deactivateBySyncCode("empresas", item.key);
            // After deactivation the company is still looked up by cod_sinc and profile, and if
            // one is found its id is passed to syncEmpresas.
            final Company company = findCompany(item);
            if (company != null) {
                SalesUris.syncEmpresas(company.idEmpresa);
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the current profile's company whose cod_sinc equals the item key, using getEmpresa on
     * the first matching idempresa. Returns null when no row matches or no cursor is returned.
     */
    public final Company findCompany(final SyncItem item) {
        Company company = null;
        final DatabaseHelper dbHelper = (DatabaseHelper) context.database;
        final SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        final Company2 company2 = ((SyncContext) context.syncContext).session.getConfig();
        final Cursor query = readableDatabase.query("empresas", new String[] { "idempresa" }, "cod_sinc=? and idperfil=?", new String[] { item.key, String.valueOf(company2.id) }, null, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                company = dbHelper.getEmpresa(query.getLong(query.getColumnIndex("idempresa")));
            }
            query.close();
        }
        return company;
    }
}
