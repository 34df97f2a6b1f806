/*
 * Builds data off the main thread for five screens, with the screen chosen by the constructor that
 * sets variant. Variants 0–2 compute an opening balance, gather open titles and ledger entries,
 * write them into a cash-flow PDF and then open it. Variant 3 queries the user's active products
 * for the inventory list and sums weights, cost and sale value. Variant 4 loads the CargaItem2
 * rows of a CargaFragment together with their orders and sums quantities, weights and order
 * totals. onPreExecute, doInBackground and onPostExecute run in AsyncTask order, so fields written
 * in the background are read on the main thread afterwards.
 */
package app.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.FinanPagamentosActivity;
import com.lannotro.vendas.drawer.FinanTitulosPrevistoActivity2;
import com.lannotro.vendas.drawer.HomeLstInventarioFragment;

import app.db.AccountSummary;
import app.db.Brand;
import app.db.CargaItem2;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.Product;
import app.db.Transaction2;
import app.engine.StringUtils;
import app.finan.handlers.AccountGroups;
import app.ui.CargaFragment;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.LedgerUtils;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui4.CargaExpandableAdapter;
import app.util.AppUtils;
import app.util.ConditionList;
import app.util.SqlBuilder;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

// One task for several screens; the variant tells which owner type it works for
// and how the shared fields are used (report dates and caches, or running totals).
public final class ReportTask extends AsyncTask
{
    /**
     * Set once by the constructor: 0 FinanPagamentosActivity, 1 FinanTitulosPrevistoActivity2, 2
     * TitulosFinanceiroFragment, 3 HomeLstInventarioFragment, 4 CargaFragment. Switches that lack
     * a matching case send the value to their default branch.
     */
    public final int variant;
    /**
     * The screen that created the task; each branch casts it to the type its variant's constructor
     * accepted.
     */
    public final Object owner;
    /**
     * Variants 0–2 hold the DateValue start of the report. Variant 3 sums net weight. Variant 4
     * sums quantity times grossWeight.
     */
    public Object startDate;
    /**
     * Variants 0–2 hold the DateValue end. Variant 3 sums stock cost. Variant 4 sums quantity
     * times netWeight.
     */
    public Object endDate;
    /**
     * Variants 0–2 fill this with the Conta list in doInBackground. Variant 3 collects Product
     * rows and variant 4 collects the CargaItem2 rows whose order loaded.
     */
    public ArrayList accounts;
    /**
     * Variants 0–2 keep the ProgressDialog from onPreExecute here so onPostExecute can dismiss it.
     * Variant 3 sums gross weight and variant 4 sums item quantities.
     */
    public Object totalPesoBruto;
    /**
     * Variants 0–2 hold a HashMap<Long, Conta> keyed by company id, which addLancamentos reads.
     * Variants 3 and 4 sum sale value or order totals.
     */
    public Serializable accountCache;
    /**
     * An Activity or Context in variants 0–3; in variant 4 it is the second CargaFragment.
     * onPostExecute checks it for null before touching the UI.
     */
    public final Object context;

    /**
     * Appends one AccountSummary per Transaction2 that LedgerUtils returns for the ids of accounts
     * between the two dates; all three branches build rows identically. It needs accounts to hold
     * Conta objects and accountCache to be the HashMap, which holds only in variants 0–2 after
     * doInBackground has loaded the accounts.
     */
    public void addLancamentos(ArrayList list, DateValue dateValue, DateValue dateValue2, DatabaseHelper db)
    {
        switch (variant) {
            case 0:
                for (Transaction2 lancamento : (ArrayList<Transaction2>) LedgerUtils.getLancamentosByContas(collectAccountIds(), dateValue, dateValue2, db))
                {
                    AccountSummary item = new AccountSummary();
                    // The row's amount takes the entry's clearDate and value takes its value,
                    // matching addTitulos, where amount takes dueDate.
                    item.amount = lancamento.clearDate;
                    item.note = lancamento.document;
                    item.value = lancamento.value;
            
                    Conta conta;
                    // A companyId of zero or less has no company, so a blank Conta supplies the
                    // name instead of a lookup.
                    if (lancamento.companyId > 0)
                    {
                        long companyId = lancamento.companyId;
                        HashMap companyCache = (HashMap<Long, Conta>)accountCache;
                        if (companyCache.containsKey(companyId))
                        {
                            conta = (Conta)companyCache.get(companyId);
                        }
                        else
                        {
                            conta = db.findConta(companyId);
                            // A company that is not found is cached as a blank Conta as well, so
                            // later entries with the same id skip the database.
                            if (conta == null)
                                conta = new Conta();
                            companyCache.put(companyId, conta);
                        }
                
                    }
                    else
                    {
                        conta = new Conta();
                    }
            
                    // The company name is passed through PdfShareUtils.truncate with a limit of 10
                    // before it becomes the row name.
                    item.name = PdfShareUtils.truncate(10, conta.nome);
                    item.description = lancamento.memo;
                    // selected carries isCredit, the same flag that addTitulos fills from
                    // isReceita.
                    item.selected = lancamento.isCredit();
            
                    list.add(item);
                }
                break;
        
            case 1:
                for (Transaction2 lancamento : (ArrayList<Transaction2>) LedgerUtils.getLancamentosByContas(collectAccountIds(), dateValue, dateValue2, db))
                {
                    AccountSummary item = new AccountSummary();
                    item.amount = lancamento.clearDate;
                    item.note = lancamento.document;
                    item.value = lancamento.value;
            
                    Conta conta;
                    if (lancamento.companyId > 0)
                    {
                        long companyId = lancamento.companyId;
                        HashMap companyCache = (HashMap<Long, Conta>)accountCache;
                        if (companyCache.containsKey(companyId))
                        {
                            conta = (Conta)companyCache.get(companyId);
                        }
                        else
                        {
                            conta = db.findConta(companyId);
                            if (conta == null)
                                conta = new Conta();
                            companyCache.put(companyId, conta);
                        }
                
                    }
                    else
                    {
                        conta = new Conta();
                    }
            
                    item.name = PdfShareUtils.truncate(10, conta.nome);
                    item.description = lancamento.memo;
                    item.selected = lancamento.isCredit();
            
                    list.add(item);
                }
                break;
        
            default:
                for (Transaction2 lancamento : (ArrayList<Transaction2>) LedgerUtils.getLancamentosByContas(collectAccountIds(), dateValue, dateValue2, db))
                {
                    AccountSummary item = new AccountSummary();
                    item.amount = lancamento.clearDate;
                    item.note = lancamento.document;
                    item.value = lancamento.value;
            
                    Conta conta;
                    if (lancamento.companyId > 0)
                    {
                        long companyId = lancamento.companyId;
                        HashMap companyCache = (HashMap<Long, Conta>)accountCache;
                        if (companyCache.containsKey(companyId))
                        {
                            conta = (Conta)companyCache.get(companyId);
                        }
                        else
                        {
                            conta = db.findConta(companyId);
                            if (conta == null)
                                conta = new Conta();
                            companyCache.put(companyId, conta);
                        }
                
                    }
                    else
                    {
                        conta = new Conta();
                    }
            
                    item.name = PdfShareUtils.truncate(10, conta.nome);
                    item.description = lancamento.memo;
                    item.selected = lancamento.isCredit();
            
                    list.add(item);
                }
                break;
        
        }
    }

    /**
     * Appends one AccountSummary per open PaymentTitle between the two dates. Variants 0 and 1
     * take user ids from AccountGroups.currentUserIds() and account ids from the owner's filter.
     * The default branch uses only the current profile's user and the ids of accounts.
     */
    public void addTitulos(ArrayList list, DateValue dateValue, DateValue dateValue2, DatabaseHelper db)
    {
        switch (variant) {
            case 0:
                FinanPagamentosActivity financeiroFragment = (FinanPagamentosActivity) owner;
                for (PaymentTitle titulo : (ArrayList<PaymentTitle>) LedgerUtils.getTitulosAbertos(db, AccountGroups.currentUserIds(), financeiroFragment.paymentFilter.getAllIds(), dateValue, dateValue2))
                {
                    Company empresa = titulo.company;
                    // The title may already carry its Company; otherwise it is looked up by
                    // companyId and may still be null.
                    if (empresa == null)
                        empresa = db.getEmpresa(titulo.companyId);
            
                    AccountSummary item = new AccountSummary();
                    item.amount = titulo.dueDate;
                    item.note = titulo.notes;
                    item.value = titulo.balance;
                    // Every title row gets the same name from R.string.tit, while ledger rows
                    // carry a company name.
                    item.name = VMApp.currentApp.getString(R.string.tit);
                    // When no company is found, empty strings go on both sides of the "-"
                    // separator instead of an id and name.
                    item.description = StringUtils.joinWithSeparator(empresa == null ? "" : empresa.formattedId(), "-", empresa == null ? "" : empresa.nameOrDefault());
                    // selected marks revenue titles, the same role isCredit plays for ledger rows.
                    item.selected = titulo.isReceita();
            
                    list.add(item);
                }
                break;
        
            case 1:
                FinanTitulosPrevistoActivity2 financeiroFragment2 = (FinanTitulosPrevistoActivity2) owner;
                for (PaymentTitle titulo : (ArrayList<PaymentTitle>) LedgerUtils.getTitulosAbertos(db, AccountGroups.currentUserIds(), financeiroFragment2.filtroContas.getAllIds(), dateValue, dateValue2))
                {
                    Company empresa = titulo.company;
                    if (empresa == null)
                        empresa = db.getEmpresa(titulo.companyId);
            
                    AccountSummary item = new AccountSummary();
                    item.amount = titulo.dueDate;
                    item.note = titulo.notes;
                    item.value = titulo.balance;
                    item.name = VMApp.currentApp.getString(R.string.tit);
                    item.description = StringUtils.joinWithSeparator(empresa == null ? "" : empresa.formattedId(), "-", empresa == null ? "" : empresa.nameOrDefault());
                    item.selected = titulo.isReceita();
            
                    list.add(item);
                }
                break;
        
            default:
                ArrayList list2 = new ArrayList();
                int blueColor = PdfShareUtils.blueColor;
                // A one-element user list holding the current profile's userId stands in for the
                // user ids the other variants take from AccountGroups.
                list2.add(CompanyProfile.current().userId);
                for (PaymentTitle titulo : (ArrayList<PaymentTitle>) LedgerUtils.getTitulosAbertos(db, list2, collectAccountIds(), dateValue, dateValue2))
                {
                    Company empresa = titulo.company;
                    if (empresa == null)
                        empresa = db.getEmpresa(titulo.companyId);
            
                    AccountSummary item = new AccountSummary();
                    item.amount = titulo.dueDate;
                    item.note = titulo.notes;
                    item.value = titulo.balance;
                    item.name = VMApp.currentApp.getString(R.string.tit);
                    item.description = StringUtils.joinWithSeparator(empresa == null ? "" : empresa.formattedId(), "-", empresa == null ? "" : empresa.nameOrDefault());
                    item.selected = titulo.isReceita();
            
                    list.add(item);
                }
                break;
        
        }
    }

    /**
     * Maps accounts to their ids in list order; the result is empty when accounts is empty. Each
     * element must be a Conta, so this is only meaningful after doInBackground has loaded accounts
     * in variants 0–2.
     */
    public ArrayList collectAccountIds()
    {
        switch (variant) {
            case 0:
                ArrayList list = new ArrayList();
                for (Conta conta : (ArrayList<Conta>) accounts)
                    list.add(conta.id);
                return list;
        
            case 1:
                ArrayList list2 = new ArrayList();
                for (Conta conta : (ArrayList<Conta>) accounts)
                    list2.add(conta.id);
                return list2;
        
            default:
                ArrayList list4 = new ArrayList();
                for (Conta conta : (ArrayList<Conta>) accounts)
                    list4.add(conta.id);
                return list4;
        
        }
    }

    /**
     * Returns a File for variants 0–2, which is null if any step throws, null for variant 3 and
     * true for variant 4. Results for variants 3 and 4 go into the shared fields rather than the
     * return value.
     */
    @Override
    public final Object doInBackground(Object[] voids)
    {
        File file = null;
        final Object finalContext = context;
        final Object finalSelf = owner;
        switch (variant) {
            case 0:
                DateValue dateValue2 = (DateValue) endDate;
                try
                {
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance((Context) finalContext);
                    ArrayList lancamentos = new ArrayList();
                    // opening balance is taken up to the day before the start date
                    DateValue dateValue = new DateValue(2);
                    // The start date's millis are copied into a new DateValue of type 2 and moved
                    // back one day, so a start on the 10th gives the 9th. This shifted date is
                    // also the lower bound handed to addTitulos and addLancamentos.
                    dateValue.setMillis(((Date) ((DateValue) startDate).value).getTime());
                    dateValue.addDays(-1);
                    // accounts must be loaded here because collectAccountIds, addTitulos and
                    // addLancamentos all read it.
                    accounts = LedgerUtils.getContasSimples(dbHelper);
                    // The opening balance is the account balance up to the shifted date plus the
                    // user's balance to that date. They are added as BigDecimal and converted to
                    // double once: for example 100.10 plus 20.05 gives 120.15.
                    BigDecimal balanceAccounts = BigDecimal.valueOf(LedgerUtils.getSaldoContasAte(dbHelper.getReadableDatabase(), collectAccountIds(), dateValue));
                    int blueColor = PdfShareUtils.blueColor;
                    double saldoBanco = balanceAccounts.add(BigDecimal.valueOf(LedgerUtils.getSaldoUsuario(dbHelper, CompanyProfile.current().userId, dateValue))).doubleValue();
                    // Titles are appended before ledger entries, so the list handed to the report
                    // holds titles first.
                    addTitulos(lancamentos, dateValue, dateValue2, dbHelper);
                    addLancamentos(lancamentos, dateValue, dateValue2, dbHelper);
                    // The temp file goes into the shared directory with the Constants prefix and
                    // suffix. file is set only after the report is written, so any failure returns
                    // null.
                    File tempFile = File.createTempFile(Constants.FILE_PREFIX, Constants.FILE_SUFFIX, PdfShareUtils.getSharedDir());
                    new StatementReport(1).writeCashFlowReport((Context) finalContext, tempFile, lancamentos, saldoBanco, accounts);
                    file = tempFile;
                }
                catch (Exception ex)
                {
                    // The exception is only printed; the null result makes onPostExecute dismiss
                    // the dialog without opening a PDF.
                    ex.printStackTrace();
                }
        
                return file;
        
            case 1:
                DateValue dateValue4 = (DateValue) endDate;
                try
                {
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance((Context) finalContext);
                    ArrayList lancamentos = new ArrayList();
                    DateValue dateValue3 = new DateValue(2);
                    dateValue3.setMillis(((Date) ((DateValue) startDate).value).getTime());
                    dateValue3.addDays(-1);
                    accounts = LedgerUtils.getContasSimples(dbHelper);
                    BigDecimal balanceAccounts = BigDecimal.valueOf(LedgerUtils.getSaldoContasAte(dbHelper.getReadableDatabase(), collectAccountIds(), dateValue3));
                    int blueColor = PdfShareUtils.blueColor;
                    double saldoBanco = balanceAccounts.add(BigDecimal.valueOf(LedgerUtils.getSaldoUsuario(dbHelper, CompanyProfile.current().userId, dateValue3))).doubleValue();
                    addTitulos(lancamentos, dateValue3, dateValue4, dbHelper);
                    addLancamentos(lancamentos, dateValue3, dateValue4, dbHelper);
                    File tempFile = File.createTempFile(Constants.FILE_PREFIX, Constants.FILE_SUFFIX, PdfShareUtils.getSharedDir());
                    new StatementReport(1).writeCashFlowReport((Context) finalContext, tempFile, lancamentos, saldoBanco, accounts);
                    file = tempFile;
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
        
                return file;
        
            case 2:
                DateValue dateValue6 = (DateValue) endDate;
                try
                {
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance((Context) finalContext);
                    ArrayList lancamentos = new ArrayList();
                    DateValue dateValue5 = new DateValue(2);
                    dateValue5.setMillis(((Date) ((DateValue) startDate).value).getTime());
                    dateValue5.addDays(-1);
                    accounts = LedgerUtils.getContasSimples(dbHelper);
                    BigDecimal balanceAccounts = BigDecimal.valueOf(LedgerUtils.getSaldoContasAte(dbHelper.getReadableDatabase(), collectAccountIds(), dateValue5));
                    int blueColor = PdfShareUtils.blueColor;
                    double saldoBanco = balanceAccounts.add(BigDecimal.valueOf(LedgerUtils.getSaldoUsuario(dbHelper, CompanyProfile.current().userId, dateValue5))).doubleValue();
                    addTitulos(lancamentos, dateValue5, dateValue6, dbHelper);
                    addLancamentos(lancamentos, dateValue5, dateValue6, dbHelper);
                    File tempFile = File.createTempFile(Constants.FILE_PREFIX, Constants.FILE_SUFFIX, PdfShareUtils.getSharedDir());
                    // Variant 2 writes the report with the fragment's activity rather than the
                    // context field.
                    new StatementReport(1).writeCashFlowReport(((TitulosFinanceiroFragment) finalSelf).getActivity(), tempFile, lancamentos, saldoBanco, accounts);
                    file = tempFile;
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
        
                return file;
        
            case 3:
                DatabaseHelper dbHelper = DatabaseHelper.getInstance((Context) finalContext);
                // The user-id condition holds the query's only ? placeholder, bound by the
                // one-element argument array at the rawQuery call. Every other filter is written
                // into the SQL text.
                ArrayList whereFilters = ConditionList.newConditions("p.idusuario = ? and ifnull(p.ativo, 'S') = 'S' ");
                HomeLstInventarioFragment inventariosFragment = (HomeLstInventarioFragment) finalSelf;
                // A search query matches by substring on reference, ds_mat, ds_mat_busca
                // (transliterated text) and barcode, and the filters map is then not used.
                if (inventariosFragment.hasQuery)
                {
                    String escapedRef = SalesUtils.escapeSqlString(inventariosFragment.query);
                    String transliterated = AppUtils.transliterate(escapedRef);
                    whereFilters.add(OrderUtils.appendAll(OrderUtils.newStringBuilderFrom("( (p.referencia like '%", escapedRef, "%') or (p.ds_mat like '%", escapedRef, "%') or (p.ds_mat_busca like '%"), transliterated, "%') or (p.cod_barras like '%", escapedRef, "%') )"));
                }
                else
                {
                    HashMap filters = inventariosFragment.filters;
                    // Each filter key present adds one clause. The estoque_real value follows the
                    // column as written, so "> 0" gives "p.estoque_real > 0", and idmaterial fills
                    // an in-list.
                    if (filters.containsKey("estoque_real"))
                        whereFilters.add("p.estoque_real " + ((String) filters.get("estoque_real")).trim());
                    if (filters.containsKey("idmaterial"))
                        whereFilters.add(String.format(" p.idmaterial in (%s)\n", filters.get("idmaterial")));
                    if (filters.containsKey("ds_mat"))
                        SqlBuilder.addClause(" p.ds_mat like '", SalesUtils.escapeSqlString(((String) filters.get("ds_mat")).trim()), "%'\n", whereFilters);
                    if (filters.containsKey("tipo"))
                        SqlBuilder.addClause(" p.tipo = '", ((String) filters.get("tipo")).trim(), "'\n", whereFilters);
                    if (filters.containsKey("idcategoria"))
                        SqlBuilder.addClause(" p.idcategoria = ", ((String) filters.get("idcategoria")).trim(), "\n", whereFilters);
                    if (filters.containsKey("idmarca"))
                        SqlBuilder.addClause(" m.idmarca in ('", ((String) filters.get("idmarca")).trim(), "')\n", whereFilters);
                }

                // The user condition is always present, so the joined WHERE clause is never empty.
                String joinedBuilder = TextUtils.join(" and ", whereFilters);
                // The query returns only idmaterial ordered by ds_mat; each row is then loaded in
                // full through loadProduto.
                String concat = SqlBuilder.concatParts(SqlBuilder.concatParts("", " select\n", "\tp.idmaterial\n", " from\n", "\tprodutos p \n"), "\tleft join categorias c on c.idcategoria = p.idcategoria\n", "\tleft join marcas m on m.idmarca = p.idmarca\n", " where\n", joinedBuilder).concat(" order by p.ds_mat\n");

                SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
                int blueColor = PdfShareUtils.blueColor;
                String valueOf = String.valueOf(CompanyProfile.current().userId);
                android.database.Cursor rawQuery = readableDatabase.rawQuery(concat, new String[]{ valueOf });
                // A null cursor adds no rows, and the totals stay at zero.
                if (rawQuery != null)
                {
                    if (rawQuery.moveToFirst())
                    {
                        do
                        {
                            Product produto = dbHelper.loadProduto(rawQuery.getLong(rawQuery.getColumnIndex("idmaterial")));
                            Brand marca = dbHelper.getMarca(produto.brandId);
                            if (marca != null)
                            {
                                // The brand name is stored in the product's fiscalCode field when
                                // a brand is found.
                                produto.fiscalCode = marca.brandName;
                            }

                            // Cost and profit percent pass through PdfShareUtils.valueIfTrue with
                            // showProfit before any totals use them.
                            produto.costPrice = PdfShareUtils.valueIfTrue(inventariosFragment.showProfit, produto.costPrice);
                            produto.profitPercent = PdfShareUtils.valueIfTrue(inventariosFragment.showProfit, produto.profitPercent);
                            // Only products with positive realStock add to the totals. Each line
                            // is rounded with PdfShareUtils.roundHalfUp(2, …) before summing, so
                            // the totals are sums of rounded lines.
                            if (produto.realStock > 0)
                            {
                                double roundedGross = PdfShareUtils.roundHalfUp(2, produto.grossWeight * produto.realStock);
                                double roundedNet = PdfShareUtils.roundHalfUp(2, produto.netWeight * produto.realStock);
                                double roundedCost = PdfShareUtils.roundHalfUp(2, produto.costPrice * produto.realStock);
                                double roundedPrice = PdfShareUtils.roundHalfUp(2, produto.salePrice * produto.realStock);
                                totalPesoBruto = ((BigDecimal) totalPesoBruto).add(BigDecimal.valueOf(roundedGross));
                                startDate = ((BigDecimal) startDate).add(BigDecimal.valueOf(roundedNet));
                                endDate = ((BigDecimal) endDate).add(BigDecimal.valueOf(PdfShareUtils.valueIfTrue(inventariosFragment.showProfit, roundedCost)));
                                accountCache = ((BigDecimal) accountCache).add(BigDecimal.valueOf(roundedPrice));
                            }

                            // The product is listed whatever its stock, so zero-stock products
                            // appear without changing the totals.
                            accounts.add(produto);

                        } while (rawQuery.moveToNext());

                    }

                    rawQuery.close();
                }

                return null;
        
            default:
                // Variant 4 loads the CargaItem2 rows for the owner's idCarga, then each row's
                // order, items, customer and payment method.
                CargaFragment ca = ((CargaFragment) finalSelf);
                DatabaseHelper helper = DatabaseHelper.getInstance(ca.getActivity());
                ArrayList citl = helper.getCargaItens(ca.idCarga);
                Iterator<CargaItem2> iterator = citl.iterator();
                while (iterator.hasNext()) {
                    CargaItem2 ci = iterator.next();
                    ci.order = helper.loadOrder(ci.orderId, null);
                    if (ci.order == null) {
                        // items whose order could not be loaded are skipped
                        continue;
                    }
                    ci.order.items = helper.loadOrderItems(ci.orderId);
                    ci.order.customer = helper.getEmpresa(ci.order.companyId);
                    ci.order.charge = helper.loadPaymentMethod(ci.order.chargeId);
                    
                    // Missing customer, payment method or item list are replaced with empty
                    // objects, so later code in the carga screen finds non-null values.
                    if(ci.order.customer == null)
                        ci.order.customer = new Company();
                    if(ci.order.charge == null)
                        ci.order.charge = new PaymentMethod();
                    if(ci.order.items == null)
                        ci.order.items = new ArrayList();
                    // The row is added before its items are scanned. Items whose product is
                    // missing stay in the order but add nothing to the totals.
                    accounts.add(ci);
                    for (OrderItem2 item : (List<OrderItem2>) ci.order.items) {
                        item.product = helper.loadProduto(item.materialId);
                        if (item.product == null)
                            continue;
                        // For quantity 3, grossWeight 2.5 and netWeight 2, the totals grow by 3,
                        // 7.5 and 6 respectively.
                        totalPesoBruto = ((BigDecimal) totalPesoBruto).add(BigDecimal.valueOf((item.quantity)));
                        startDate = ((BigDecimal) startDate).add(BigDecimal.valueOf(item.quantity).multiply(BigDecimal.valueOf(item.product.grossWeight)));
                        endDate = ((BigDecimal) endDate).add(BigDecimal.valueOf(item.quantity).multiply(BigDecimal.valueOf(item.product.netWeight)));
                    }
                    // The order's totalValue is added once per carga row, even when none of its
                    // products loaded.
                    accountCache = ((BigDecimal) accountCache).add(BigDecimal.valueOf( ci.order.totalValue ));
                }
                return true;
        
        }
    }

    /**
     * Runs on the main thread after doInBackground and reads the fields it filled.
     */
    @Override
    public final void onPostExecute(Object result)
    {
        switch (variant) {
            case 0:
                File file = (File) result;
                // For variants 0–2 the dialog is dismissed first, and the PDF opens only when a
                // file was produced.
                if ((Context) context != null)
                {
                    ((ProgressDialog) totalPesoBruto).dismiss();
                    if (file != null)
                        PdfShareUtils.viewPdf(file);
            
                }
        
                break;
        
            case 1:
                File file2 = (File) result;
                if ((Context) context != null)
                {
                    ((ProgressDialog) totalPesoBruto).dismiss();
                    if (file2 != null)
                        PdfShareUtils.viewPdf(file2);
            
                }
        
                break;
        
            case 2:
                File file3 = (File) result;
                if ((Context) context != null)
                {
                    ((ProgressDialog) totalPesoBruto).dismiss();
                    if (file3 != null)
                    {
                        ((TitulosFinanceiroFragment) owner).getActivity();
                        PdfShareUtils.viewPdf(file3);
                    }
            
                }
        
                break;
        
            case 3:
                super.onPostExecute((Void) result);
                if ((Context) context != null)
                {
                    HomeLstInventarioFragment inventariosFragment = (HomeLstInventarioFragment) owner;
                    // The adapter is refilled from accounts, then the four totals are written to
                    // their TextViews.
                    inventariosFragment.adapter.clear();
                    inventariosFragment.adapter.addAll(accounts);

                    TextView textView = (TextView) inventariosFragment.findViewById(R.id.txt_invent_peso_bruto);
                    double weight = ((BigDecimal) totalPesoBruto).doubleValue();
                    // Weights are formatted with the number of decimals
                    // PdfShareUtils.countDecimalPlaces reports; cost and total use currency
                    // format.
                    textView.setText(PdfShareUtils.formatNumber(PdfShareUtils.countDecimalPlaces(weight), weight));

                    TextView textView2 = (TextView) inventariosFragment.findViewById(R.id.txt_invent_peso_liq);
                    double weight2 = ((BigDecimal) startDate).doubleValue();
                    textView2.setText(PdfShareUtils.formatNumber(PdfShareUtils.countDecimalPlaces(weight2), weight2));
                    
                    TextView textView3 = (TextView) inventariosFragment.findViewById(R.id.txt_invent_vlr_custo);
                    double value = ((BigDecimal) endDate).doubleValue();
                    textView3.setText(PdfShareUtils.formatCurrency(value));
                    
                    TextView textView4 = (TextView) inventariosFragment.findViewById(R.id.txt_invent_vlr_total);
                    double total = ((BigDecimal) accountCache).doubleValue();
                    textView4.setText(PdfShareUtils.formatCurrency(total));
                    inventariosFragment.adapter.notifyDataSetInvalidated();

                }
        
                break;
        
            default:
                super.onPostExecute((Boolean) result);
                // The context field holds the second CargaFragment here. UI updates happen only if
                // it, the owner's activity and the item-count view all exist.
                CargaFragment ca = ((CargaFragment) context);
                if(ca != null)
                {
                    CargaFragment iv = ((CargaFragment) owner);
                    if(iv.getActivity() != null) {
                        TextView txt = iv.getActivity().findViewById(R.id.txt_cargas_itens_vendas);
                        if (txt != null) {
                            ArrayList itens = accounts;
                            txt.setText(String.valueOf(itens.size()));
                            txt = iv.getActivity().findViewById(R.id.txt_cargas_itens_vendas);
                            txt.setText(String.valueOf(itens.size()));
                            txt = iv.getActivity().findViewById(R.id.txt_cargas_itens_peso_bru);
                            // Gross weight comes from startDate, net weight from endDate and
                            // volumes from totalPesoBruto, each with up to four decimals.
                            txt.setText(PdfShareUtils.formatWithPattern("#,###,###.####", ((BigDecimal) startDate).doubleValue()));
                            txt = iv.getActivity().findViewById(R.id.txt_cargas_itens_peso_liq);
                            txt.setText(PdfShareUtils.formatWithPattern("#,###,###.####", ((BigDecimal) endDate).doubleValue()));
                            txt = iv.getActivity().findViewById(R.id.txt_cargas_itens_volumes);
                            txt.setText(PdfShareUtils.formatWithPattern("#,###,###.####", ((BigDecimal) totalPesoBruto).doubleValue()));
                            txt = iv.getActivity().findViewById(R.id.txt_cargas_itens_vlr_total_vendas);
                            txt.setText(PdfShareUtils.formatCurrency(((BigDecimal) accountCache).doubleValue()));
                            // A new expandable adapter over the loaded rows replaces the
                            // fragment's cargas and the list's adapter.
                            CargaExpandableAdapter ad = new CargaExpandableAdapter(iv.getActivity(), itens, ca);
                            iv.cargas = ad;
                            iv.list.setAdapter(ad);
                        
                        }
                    }
                }
        
                break;
        
        }
    }

    /**
     * Variants 0–2 show a ProgressDialog with an empty title and the R.string.favor_aguarde
     * message before the background work starts. It is stored in totalPesoBruto for onPostExecute;
     * variants 3 and 4 show no dialog.
     */
    @Override
    public void onPreExecute()
    {
        switch (variant)
        {
        case 0:
                String string = ((Activity) ((FinanPagamentosActivity) owner)).getString(R.string.favor_aguarde);
                totalPesoBruto = (Object) ProgressDialog.show((Context) context, (CharSequence) "", (CharSequence) string);
                break;
        case 1:
                String string2 = ((Activity) ((FinanTitulosPrevistoActivity2) owner)).getString(R.string.favor_aguarde);
                totalPesoBruto = (Object) ProgressDialog.show((Context) context, (CharSequence) "", (CharSequence) string2);
                break;
        case 2:
                String string3 = ((TitulosFinanceiroFragment) owner).getString(R.string.favor_aguarde);
                totalPesoBruto = (Object) ProgressDialog.show((Context) context, (CharSequence) "", (CharSequence) string3);
                break;
        default:
                super.onPreExecute();
                break;
        }

    }

    /**
     * Variant 0: both dates are wrapped as DateValue type 2, and accountCache starts as an empty
     * company map. accounts stays null until doInBackground loads it.
     */
    public ReportTask(FinanPagamentosActivity activity, Activity context, Date start, Date end)
    {
        super();
        this.variant = 0;
        this.owner = activity;
        this.accountCache = new HashMap<Long, Conta>();
        this.context = (Object) context;
        this.startDate = (Object) new DateValue(start, 2);
        this.endDate = (Object) new DateValue(end, 2);
    }

    /**
     * Variant 1 sets up its fields the same way as variant 0, for FinanTitulosPrevistoActivity2.
     */
    public ReportTask(FinanTitulosPrevistoActivity2 activity, Activity context, Date start, Date end)
    {
        super();
        this.variant = 1;
        this.owner = activity;
        this.accountCache = new HashMap<Long, Conta>();
        this.context = (Object) context;
        this.startDate = (Object) new DateValue(start, 2);
        this.endDate = (Object) new DateValue(end, 2);
    }

    /**
     * Variant 2: ReportFilterCallback passes the fragment and its activity here.
     */
    public ReportTask(TitulosFinanceiroFragment fragment, FragmentActivity context, Date start, Date end)
    {
        super();
        this.variant = 2;
        this.owner = fragment;
        this.accountCache = new HashMap<Long, Conta>();
        this.context = (Object) context;
        this.startDate = (Object) new DateValue(start, 2);
        this.endDate = (Object) new DateValue(end, 2);
    }

    /**
     * Variant 3: all four totals start at BigDecimal.ZERO. Sharing one instance is harmless
     * because BigDecimal.add returns a new object.
     */
    public ReportTask(HomeLstInventarioFragment fragment, Context context)
    {
        super();
        this.variant = 3;
        this.owner = fragment;
        this.accounts = new ArrayList();
        this.totalPesoBruto = this.startDate = this.endDate = this.accountCache = BigDecimal.ZERO;
        this.context = (Object) context;
    }

    /**
     * Variant 4: the second fragment becomes context, which onPostExecute checks and hands to the
     * adapter.
     */
    public ReportTask(CargaFragment cargaFragment, CargaFragment ca)
    {
        super();
        this.variant = 4;
        this.owner = cargaFragment;
        this.accounts = new ArrayList();
        this.totalPesoBruto = this.startDate = this.endDate = this.accountCache = BigDecimal.ZERO;
        this.context = (Object) ca;
    }

}
