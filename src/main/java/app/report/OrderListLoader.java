/*
 * Loads, on a background thread, a filtered and sorted list of the current user's sales orders
 * from the local SQLite database and totals their money fields. loadInBackground parses the JSON
 * query string and turns each filled key into a SQL clause through the three static append
 * helpers. It then picks the ORDER BY from sortColumn and sortDescending and queries for order
 * ids. For each row it loads the company, order, payment method and terms, copies the order values
 * into an Installment, and runs a second query for unit quantity. The items and their sums return
 * as one OrderTotals2; onStartLoading starts a fresh load each time.
 */
package app.report;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.db.CompanyProfile;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.Installment;
import app.db.SalesOrder;
import app.db.SiteAccess;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

public final class OrderListLoader extends AsyncTaskLoader {
    public final String queryJson;
    public final int sortColumn;
    public final int sortDescending;

    /**
     * jsonQuery is kept raw and only parsed in loadInBackground, so malformed JSON surfaces there
     * as a null result, not here.
     */
    public OrderListLoader(Context context, int sortColumn, int sortDescending, String jsonQuery) {
        super(context);
        this.queryJson = jsonQuery;
        this.sortColumn = sortColumn;
        this.sortDescending = sortDescending;
    }

    @Override
    public final Object loadInBackground() {
        OrderTotals2 result = new OrderTotals2();
        result.items = new ArrayList<>();

        JSONObject jsonQuery = null;
        try {
            jsonQuery = new JSONObject(queryJson);
        } catch (JSONException e) {
            // A caller receives null rather than an empty OrderTotals2 when the query string is
            // not valid JSON.
            return null;
        }

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getContext().getApplicationContext());
        // Checked once per load; the flag is later passed with the profit and cost values to
        // PdfShareUtils.valueIfTrue.
        boolean visualizarLucro = SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO");

        ArrayList<String> filter = new ArrayList<>();

        // This is the only clause with a placeholder, bound to the current user id in rawQuery, so
        // the where part is never empty; any new clause using ? needs a matching bind argument
        // added there.
        filter.add("(ped.idusuario = ?)");
        appendEqualsFilter(jsonQuery, filter, "status_ped", "ped.");
        appendEqualsFilter(jsonQuery, filter, "status_frete", "ped.");
        appendEqualsFilter(jsonQuery, filter, "tipo_frete", "ped.");
        appendEqualsFilter(jsonQuery, filter, "tipo_ped", "ped.");
        appendEqualsFilter(jsonQuery, filter, "nro_pedido", "ped.");
        appendEqualsFilter(jsonQuery, filter, "idvendedor", "ped.");
        appendEqualsFilter(jsonQuery, filter, "idcobranca", "ped.");
        appendEqualsFilter(jsonQuery, filter, "idcondpagto", "ped.");
        appendEqualsFilter(jsonQuery, filter, "idempresa", "ped.");
        appendEqualsFilter(jsonQuery, filter, "idempresa_trans", "ped.");
        appendLikeFilter(jsonQuery, filter, "obs_pedido", "ped.");
        appendEqualsFilter(jsonQuery, filter, "nro_ordem_compra", "ped.");

        appendLikeFilter(jsonQuery, filter, "nome", "e.");
        appendLikeFilter(jsonQuery, filter, "ds_cidade", "e.");
        appendEqualsFilter(jsonQuery, filter, "idclassif", "e.");

        appendDateRangeFilter(
            jsonQuery, filter, "DT_PEDIDO_INI", "DT_PEDIDO_FIM", "dt_pedido",
            jsonQuery.optString("DT_PEDIDO_INI"), jsonQuery.optString("DT_PEDIDO_FIM"));

        appendDateRangeFilter(
            jsonQuery, filter, "DT_ENTREGA_INI", "DT_ENTREGA_FIM", "dt_entrega",
            jsonQuery.optString("DT_ENTREGA_INI"), jsonQuery.optString("DT_ENTREGA_FIM"));

        if (!jsonQuery.optString("EXTRA", "").isEmpty()) {
            filter.add(jsonQuery.optString("EXTRA", ""));
        }

        // Each clause carries its own parentheses, so joining gives e.g. (ped.idusuario = ?) and
        // (ped.tipo_ped = "V").
        String filterString = TextUtils.join(" and ", filter);
        String sortColumnName;
        // Values 0 and 2 to 7 pick a column; 1 and any other value fall to default and sort by
        // company name. Column 2 uses only the first 10 characters of dt_pedido before strftime.
        switch (sortColumn) {
            case 0:
                sortColumnName = "ped.idempresa ";
                break;
            case 2:
                sortColumnName = "strftime('%s', substr(ped.dt_pedido,1,10))  ";
                break;
            case 3:
                sortColumnName = "strftime('%s', ped.dt_entrega)  ";
                break;
            case 4:
                sortColumnName = "ped.vlr_total";
                break;
            case 5:
                sortColumnName = "ped.vlr_lucro";
                break;
            case 6:
                sortColumnName = "ped.vlr_custo";
                break;
            case 7:
                sortColumnName = "ped.vlr_comissao";
                break;
            default:
                sortColumnName = "e.nome ";
                break;
        }

        // Only 0 means ascending; for sortColumn 4 and sortDescending 1 this builds " order by
        // ped.vlr_total desc ".
        String sortOrderString = sortDescending == 0 ? "asc" : "desc";
        String sortString = " order by " + sortColumnName + " " + sortOrderString + " ";
        String query = " select\n"
            + "\tped.idempresa, ped.idpedido, ped.idcondpagto, ped.idcobranca\n"
            + " from\n"
            + "\tpedidos ped \n"
            + "\tleft join empresas e on e.idempresa = ped.idempresa\n"
            + "\tleft join empresas trans on trans.idempresa = ped.idempresa_trans\n"
            + " where\n"
            + filterString
            + sortString;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int color = PdfShareUtils.buildInfoColor;
        // The single bind argument matches the placeholder in the first filter clause.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(CompanyProfile.current().userId)});

        // Sums are kept as BigDecimal built with valueOf so that adding many doubles does not pile
        // up binary rounding error; they turn back into doubles only at the end.
        BigDecimal sumValor = BigDecimal.ZERO;
        BigDecimal sumLiquido = BigDecimal.ZERO;
        BigDecimal sumTotal = BigDecimal.ZERO;
        BigDecimal sumLucro = BigDecimal.ZERO;
        BigDecimal sumCusto = BigDecimal.ZERO;
        BigDecimal sumQtdeUnid = BigDecimal.ZERO;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Each row costs four helper lookups plus one extra query, so load time grows
                    // with the number of matching orders.
                    Installment order = new Installment();

                    order.company = dbHelper.getEmpresa(
                        cursor.getLong(cursor.getColumnIndex("idempresa")));

                    // Fallback objects keep the field copies below from hitting null when a
                    // company or order id no longer resolves.
                    if (order.company == null) {
                        order.company = new Company();
                    }

                    order.order = dbHelper.loadOrder(
                        cursor.getLong(cursor.getColumnIndex("idpedido")), null);

                    app.db.PaymentMethod paymentMethod = dbHelper.loadPaymentMethod(
                        cursor.getLong(cursor.getColumnIndex("idcobranca"))
                    );

                    app.db.PaymentTerms paymentTerms = dbHelper.getPaymentConditionById(
                        cursor.getLong(cursor.getColumnIndex("idcondpagto"))
                    );

                    if (order.order == null) {
                        order.order = new SalesOrder();
                    }

                    order.orderId = order.order.orderId;
                    order.orderNumber = order.order.orderNumber;
                    order.companyId = order.order.companyId;
                    order.orderDate.value = (Date) order.order.orderDate.value;
                    order.totalValue = order.order.totalValue;
                    // A zero cost gives a fixed 100; otherwise profitValue, 100 and costValue go
                    // to multiplyDivide and the outcome is rounded with 2 as the first argument to
                    // round.
                    order.markupPercent =
                        order.order.costValue == 0 ? 100 :
                            DateValue.round(2,
                                DateValue.multiplyDivide(
                                    order.order.profitValue, 100, order.order.costValue)
                            );

                    order.profitValue = PdfShareUtils.valueIfTrue(visualizarLucro, order.order.profitValue);
                    order.commissionValue = order.order.commissionValue;
                    order.costValue = PdfShareUtils.valueIfTrue(visualizarLucro, order.order.costValue);
                    order.freightValue = order.order.freightValue;

                    // total units over all items of this order
                    order.quantityUnits = 0.0;
                    // An aggregate without group by always returns one row, so moveToFirst
                    // succeeds even for an order with no items.
                    Cursor cursor2 = db.rawQuery(
                        " select\n"
                            + "\tsum(ite.qtde * p.qtde_unid) qtde_unid\n"
                            + " from\n"
                            + "\tpedidos_itens ite\n"
                            + "\t join produtos p on p.idmaterial = ite.idmaterial\n"
                            + " where\n"
                            + "   ite.idpedido = ?",
                        new String[]{String.valueOf(order.orderId)}
                    );

                    if (cursor2 != null) {
                        try {
                            if (cursor2.moveToFirst()) {
                                order.quantityUnits = cursor2.getDouble(cursor2.getColumnIndex("qtde_unid"));
                            }
                        } finally {
                            cursor2.close();
                        }
                    }

                    // The sums read from the Installment after valueIfTrue has been applied, so
                    // profit and cost totals follow the permission flag.
                    sumValor = sumValor.add(BigDecimal.valueOf(order.totalValue));
                    sumLiquido = sumLiquido.add(BigDecimal.valueOf(order.costValue));
                    sumTotal = sumTotal.add(BigDecimal.valueOf(order.profitValue));
                    sumLucro = sumLucro.add(BigDecimal.valueOf(order.commissionValue));
                    sumCusto = sumCusto.add(BigDecimal.valueOf(order.freightValue));
                    sumQtdeUnid = sumQtdeUnid.add(BigDecimal.valueOf(order.quantityUnits));

                    if (paymentMethod != null) {
                        order.paymentLabel = paymentMethod.label;
                    }

                    if (paymentTerms != null) {
                        order.paymentTermsName = paymentTerms.name;
                    }

                    result.items.add(order);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        result.valorBruto = sumValor.doubleValue();
        result.desconto = sumLiquido.doubleValue();
        result.frete = sumTotal.doubleValue();
        result.valorLiquido = sumLucro.doubleValue();
        result.comissao = sumCusto.doubleValue();
        // Computed from the already summed totals: frete (summed profit) times 100 over desconto
        // (summed cost), rounded with 2 as the first argument to round.
        result.imposto = DateValue.round(2,
            DateValue.multiplyDivide(result.frete, 100, result.desconto));

        return result;
    }

    @Override
    public final void onStartLoading() {
        // Nothing is cached between starts, so every start reruns the full query.
        forceLoad();
    }

    /**
     * Adds a clause only when the key holds a non-empty string; for column idvendedor, value 12
     * and prefix ped. it adds (ped.idvendedor = "12"). The JSON key doubles as the column name.
     */
    public static void appendEqualsFilter(JSONObject query, ArrayList<String> output, String column, String prefix) {
        if (!query.optString(column, "").isEmpty()) {
            String escaped = SalesUtils.escapeSqlString(query.optString(column, ""));
            output.add("(" + prefix.concat(column) + " = \"" + escaped + "\")");
        }
    }

    /**
     * Same rule as the equals filter, but wraps the value in % on both sides, so nome "Silva"
     * matches any name containing it.
     */
    public static void appendLikeFilter(JSONObject query, ArrayList<String> output, String column, String prefix) {
        if (!query.optString(column, "").isEmpty()) {
            String escaped = SalesUtils.escapeSqlString(query.optString(column, ""));
            output.add("(" + prefix.concat(column) + " like \"%" + escaped + "%\")");
        }
    }

    /**
     * Both the start and end keys must be non-empty; with only one set, no clause is added. The
     * column is always read from the ped alias, and both sides become strftime('%s') seconds, so
     * between includes both bounds. The values are quoted with DatabaseUtils.sqlEscapeString,
     * which wraps them in single quotes and doubles any inner quote.
     */
    public static void appendDateRangeFilter(JSONObject query, ArrayList<String> output, String startColumn, String endColumn,
        String column, String startValue, String endValue) {
        if (!query.optString(startColumn, "").isEmpty() && !query.optString(endColumn, "").isEmpty()) {
            output.add(
                new StringBuilder()
                    .append("(strftime('%s',ped.").append(column).append(")")
                    .append("  between ")
                    .append(" strftime('%s',").append(DatabaseUtils.sqlEscapeString(startValue)).append(") ")
                    .append(" and strftime('%s', ").append(DatabaseUtils.sqlEscapeString(endValue)).append("))")
                    .toString()
            );
        }
    }
}
