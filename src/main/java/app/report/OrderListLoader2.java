/*
 * Loads the current user's order summary off the main thread: per-seller counts for the period, a
 * cursor over the matching orders with their summed total, and two receivable summaries with their
 * percentage split. The host must set filterOptions, filterState and filters before the loader
 * starts. One result object is reused across loads until a cancel or a reset drops it. The
 * delivered flag records whether a result exists that can be handed back when loading restarts.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.ui2.Amounts;
import app.ui2.DateValue;
import app.ui2.FinanceQuery;
import app.util.SqlBuilder;
import com.lannotro.vendas.finan.FinanView19ReceitasEfetuadas;

import java.util.ArrayList;

public final class OrderListLoader2 extends AsyncTaskLoader {
    public boolean delivered;
    public AccountGroups filterState;
    public CalendarPeriod filterOptions;
    public ArrayList filters;
    public ReportData result;

    @Override
    public final void deliverResult(Object object) {
        ReportData reportData = (ReportData) object;
        // A result that arrives after a reset is discarded instead of delivered.
        if (this.isReset()) {
            this.result = null;
            this.delivered = false;
        } else {
            this.result = reportData;
            super.deliverResult(reportData);
        }
    }

    @Override
    public final Object loadInBackground() {
        long l = CompanyProfile.current().userId;
        DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
        CalendarPeriod broker = this.filterOptions;
        // onCanceled and onReset drop the result, so a load after them starts a new one.
        if (this.result == null) {
            this.result = new ReportData();
        }
        this.result.fieldValues = FinanceQuery.countPedidosBySeller(helper, CompanyProfile.current(), broker.getRangeStart(), broker.getRangeEnd());
        new ArrayList<>();
        ArrayList filters = this.filters;
        // The user restriction is added to the caller's filters list itself, and all the clauses
        // are then joined with "and".
        filters.add("ped.idusuario=" + CompanyProfile.current().userId);
        String where = SqlBuilder.join(" and ", filters, new StringBuilder(), "\n");
        String sql = SqlBuilder.concat(SqlBuilder.concat("", "SELECT\n",
                "ped.*, ped.idpedido as _id, e.nome, e.nome_fantasia, e.nome_busca\n", "FROM\n",
                "pedidos ped LEFT JOIN empresas e ON (ped.idempresa = e.idempresa)\n"), "WHERE\n", where, "ORDER BY ",
                "strftime('%Y-%m-%d', ped.dt_pedido) desc, ped.idpedido desc");
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
        ArrayList idList = new ArrayList<>();
        double d = 0.0;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Order ids are collected so the summaries below cover only the orders this query
                // returned.
                idList.add(cursor.getLong(cursor.getColumnIndex("idpedido")));
                // A null or empty cursor adds nothing, leaving the total at 0 and the id list
                // empty.
                d = DateValue.sum(d, cursor.getDouble(cursor.getColumnIndex("vlr_total")));
            } while (cursor.moveToNext());
        }
        ReportData p = this.result;
        p.totalAmount = d;
        p.count = cursor.getCount();
        // The cursor stays open and travels with the result; onCanceled closes it when a result is
        // dropped.
        this.result.cursor = cursor;
        ArrayList userIds = AccountGroups.currentUserIds();
        int level = FinanView19ReceitasEfetuadas.DEFAULT_LEVEL;
        ArrayList ids = this.filterState.getAllIds();
        FinanceQuery query = FinanceQuery.create();
        query.database = helper;
        query.userIds = userIds;
        query.accountIds = ids;
        // Only kind "R" is summarized, limited to the current user ids, the filter's account ids
        // and the loaded order ids.
        query.tipo = "R";
        query.orderIds = idList;
        Amounts orders = query.getBaixasSummary();
        Amounts baixas = query.getTitulosSummary();
        this.result.columnCount = orders.count;
        double total1 = this.result.totalWeight = orders.total;
        this.result.sortField = baixas.count;
        this.result.averageValue = baixas.total;
        this.result.itemCount = 100;
        // totalCost adds the absolute values of both summary totals, so a negative total still
        // adds to the whole.
        this.result.totalCost = DateValue.sum(Math.abs(total1), Math.abs(this.result.averageValue));
        ReportData pData = this.result;
        double totalCost = pData.totalCost;
        // rowCount scales |totalWeight| by 100 against totalCost and is cast to int; when
        // totalCost is 0 it is set to 0 and multiplyDivide is not called.
        pData.rowCount = (totalCost == 0.0) ? 0 : (int) DateValue.multiplyDivide(Math.abs(pData.totalWeight), 100.0, this.result.totalCost);
        ReportData pData2 = this.result;
        // pageCount is the rest of 100, so the two shares sum to 100; for example, a rowCount of
        // 30 gives a pageCount of 70. Both are 0 when totalCost is 0.
        pData2.pageCount = (pData2.totalCost != 0.0) ? 100 - pData2.rowCount : 0;
        this.delivered = true;
        return pData2;
    }

    @Override
    public final void onCanceled(Object object) {
        ReportData reportData = (ReportData) object;
        if (reportData == null) {
            return;
        }
        if (reportData.cursor != null && !reportData.cursor.isClosed()) {
            reportData.cursor.close();
        }
        this.result = null;
        this.delivered = false;
    }

    @Override
    public final void onReset() {
        super.onReset();
        this.cancelLoad();
        this.result = null;
        this.delivered = false;
    }

    @Override
    public final void onStartLoading() {
        // A held result is handed back at once on restart, unless the loader has been reset.
        if (this.delivered) {
            ReportData p = this.result;
            if (this.isReset()) {
                this.result = null;
                this.delivered = false;
            } else {
                this.result = p;
                super.deliverResult(p);
            }
        }
        // A new load runs only when the content has changed or nothing has been delivered yet.
        if (this.takeContentChanged() || !this.delivered) {
            this.forceLoad();
        }
    }

    @Override
    public final void onStopLoading() {
        this.cancelLoad();
    }

    public OrderListLoader2(Context context) {
        super(context);
    }
}
