/*
 * Loads order history off the main thread as a TitleListPair. The first list holds recent orders
 * from CustomerBalanceReport; the second is a per-product sales summary queried for the current
 * user and the selected company. The result and hasResult fields cache the last pair, so
 * onStartLoading can hand it back at once and reload only when content changed or nothing is
 * cached. Reset and cancel clear that cache.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Product;
import app.util.ConditionList;
import app.util.SqlBuilder;

import com.lannotro.vendas.drawer.HistPedidosActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class OrderHistoryLoader
extends AsyncTaskLoader {
    public TitleListPair result;
    /**
     * Set at the end of loadInBackground and cleared by reset or cancel; onStartLoading uses it to
     * choose between redelivering and loading.
     */
    public boolean hasResult = false;

    public OrderHistoryLoader(Context context) {
        super(context);
    }

    @Override
    public final void deliverResult(Object object) {
        TitleListPair pair = (TitleListPair) object;
        // After a reset the pair is dropped instead of being delivered.
        if (this.isReset()) {
            this.result = null;
            this.hasResult = false;
        } else {
            this.result = pair;
            super.deliverResult(pair);
        }
    }

    @Override
    public final Object loadInBackground() {
        Object template = CustomerBalanceReport.defaultBirthdayTemplate;
        this.getContext();
        CustomerBalanceReport report = new CustomerBalanceReport(0);
        // Fills a new pair rather than the one already held in result.
        TitleListPair pair = new TitleListPair();
        // The recent orders and the company filter both use the static
        // HistPedidosActivity.empresaId.
        pair.firstList = report.listRecentOrders(4, HistPedidosActivity.empresaId);
        pair.secondList = new ArrayList();
        DatabaseHelper database = DatabaseHelper.getDefaultInstance();
        Locale locale = Locale.US;
        // Builds the company condition appended to the where clause; what it holds for a given id
        // comes from ConditionList.idFilter.
        String companyFilter = ConditionList.idFilter(HistPedidosActivity.empresaId, " and ped.idempresa = ");
        // Rows are grouped by material and unit price, so one product sold at two prices yields
        // two rows. Only the current user's orders of type P, or with no type, count. A null
        // general discount counts as zero: lines of 20 and 30 with a 5 discount on the second give
        // vlr_venda 45. Rows come highest value first.
        String string = SqlBuilder.concat("", " select\n", "\tite.idmaterial,\n", "\tite.vlr_unit,\n", "\tsum(ite.qtde) qtde,\n");
        string = SqlBuilder.concat(string, "\tsum(ite.vlr_total - ifnull(ite.vlr_desc_geral,0)) as vlr_venda\n", " from\n", "\tpedidos_itens ite\n", "\tleft join produtos prod on prod.idmaterial = ite.idmaterial\n");
        string = SqlBuilder.concat(string, "\tleft join pedidos ped on ped.idpedido = ite.idpedido\n", "\tleft join empresas e on e.idempresa = ped.idempresa\n", " where\n", "   ped.idusuario = ?\n");
        string = SqlBuilder.concat(string, "  and ifnull(ped.tipo_ped, 'P') = 'P'\n", companyFilter, " group by ite.idmaterial, ite.vlr_unit\n", " order by vlr_venda desc");
        Cursor cursor = database.getReadableDatabase().rawQuery(string, new String[]{String.valueOf(CompanyProfile.current().userId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ReportItem item = new ReportItem();
                    item.description = "";
                    item.category = "";
                    item.quantity = 0.0;
                    item.unitPrice = 0.0;
                    item.amount = 0.0;
                    item.quantity = cursor.getDouble(cursor.getColumnIndex("qtde"));
                    item.unitPrice = cursor.getDouble(cursor.getColumnIndex("vlr_unit"));
                    item.amount = cursor.getDouble(cursor.getColumnIndex("vlr_venda"));
                    // Each row runs its own product lookup; a missing product leaves description
                    // and category as empty strings.
                    Product product = database.loadProduto(cursor.getLong(cursor.getColumnIndex("idmaterial")));
                    if (product != null) {
                        item.description = product.reference;
                        item.category = product.description;
                    }
                    pair.secondList.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        this.hasResult = true;
        return pair;
    }

    @Override
    public final void onCanceled(Object object) {
        // Only a non-null canceled pair clears the cache.
        if ((TitleListPair) object != null) {
            this.result = null;
            this.hasResult = false;
        }
    }

    @Override
    public final void onReset() {
        super.onReset();
        this.cancelLoad();
        this.result = null;
        this.hasResult = false;
    }

    @Override
    public final void onStartLoading() {
        if (this.hasResult) {
            this.deliverResult(this.result);
        }
        // A content change forces a reload even right after a cached pair was delivered.
        if (this.takeContentChanged() || !this.hasResult) {
            this.forceLoad();
        }
    }

    @Override
    public final void onStopLoading() {
        this.cancelLoad();
    }
}
