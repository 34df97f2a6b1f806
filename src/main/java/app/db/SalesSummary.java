/*
 * A sales goal summary over a date range. percentage compares soldValue with goal, sumSales and
 * listOrders query local orders within the range, and countBusinessDays and buildTitle derive
 * display values. groupType chooses what gets summed: 0 sums whole orders, while 1, 2 or 3 sum
 * order items filtered by the brand, category or product ids in filterIds. Each query keeps only
 * the given user's orders of type P (a null type counts as P) whose status is not CA, and compares
 * dates by their yyyy-MM-dd day.
 */
package app.db;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

import app.util.SqlBuilder;
import app.report.CustomerBalanceReport;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class SalesSummary {
    // Read and written by the data layer and the screens under these names.
    public String achieved = "";
    public String filterType = "";
    public String referenceDate = "";


    /**
     * Divides by 1 when the goal is zero and caps the result at 100. With a goal of 1000, sales of
     * 250 give 25 and sales of 1500 give 150, capped to 100; with a goal of 0, sales of 40 give
     * 4000, capped to 100.
     */
    public final double percentage() {
        double _divisor = this.goal == 0.0 ? 1.0 : this.goal;

        double r = (100.0 * this.soldValue) / _divisor;

        return r > 100.0 ? 100.0 : r;
    }


    /**
     * Only groupType 0 is handled; any other group shows a toast and returns null, so callers must
     * check for null.
     */
    public final ArrayList listOrders(long usuario, DateValue dataIni, DateValue dataFim) {
        CustomerBalanceReport report = new CustomerBalanceReport();

        ArrayList orders;

        if (groupType == 0) {
            ArrayList where = new ArrayList();
            where.add("p.idusuario in (" + usuario + ")");

            where.add("ifnull(p.tipo_ped, 'P') = 'P'");

            where.add("p.status_ped <> 'CA'");

            String dataFormat;

            dataFormat = "yyyy-MM-dd";

            where.add("strftime('%Y-%m-%d', p.dt_pedido)  between  strftime('%Y-%m-%d','" + dataIni.formatPattern(dataFormat) + "')  and strftime('%Y-%m-%d', '" + dataFim.formatPattern(dataFormat) + "')");

            String w = TextUtils.join(" and ", where);

            String sql = "";

            // Selects only order ids, newest day first; each full order is then loaded one at a
            // time.
            sql = SqlBuilder.join(sql, " select\n", "\tp.idpedido\n", " from\n", "\tpedidos p\n");

            sql = SqlBuilder.joinOrdered(sql, " where\n", w, "order by strftime('%Y-%m-%d', p.dt_pedido) desc");

            // The report object is created only to reach its database helper.
            DatabaseHelper db = report._db;
            Cursor r = db.getReadableDatabase().rawQuery(sql, null);
            orders = new ArrayList();

            if (r != null) {
                try {
                    if (r.moveToFirst()) {
                        do {
                            long orderId = r.getLong(0);

                            SalesOrder pedido = db.loadOrder(orderId, null);
                            // Ids whose order fails to load are skipped; each kept order gets its
                            // customer attached from its company id.
                            if (pedido != null) {
                                pedido.customer = db.getEmpresa(pedido.companyId);
                                orders.add(pedido);
                            }

                        } while (r.moveToNext());
                    }
                }
                finally {
                    // Closed in finally, so the cursor is released even when loading an order
                    // throws.
                    r.close();
                }

            }
        } else {
            Toast.makeText(VMApp.currentApp.getApplicationContext(), "NOT_IMPLEMENTED", Toast.LENGTH_LONG).show();

            orders = null;
        }

        return orders;

    }

    /**
     * Returns 0 when groupType is nonzero but filterIds is blank, because neither branch runs.
     */
    public final double sumSales(long empresaId, DateValue dataIni, DateValue dataFim) {

        CustomerBalanceReport report = new CustomerBalanceReport();
        
        double totalVenda=0.0;
        
        if (this.groupType == 0) {
            
            ArrayList where = new ArrayList();
            where.add("p.idusuario in (" + empresaId + ")");

            where.add("ifnull(p.tipo_ped, 'P') = 'P'");

            where.add("p.status_ped <> 'CA'");
            
                String dataFormat="yyyy-MM-dd";
            
            where.add("strftime('%Y-%m-%d', p.dt_pedido)  between  strftime('%Y-%m-%d','" + dataIni.formatPattern(dataFormat) + "')  and strftime('%Y-%m-%d', '" + dataFim.formatPattern(dataFormat) + "')");


            String w = TextUtils.join(" and ", where);

            String sql = "";

            // Sums order totals, so each order counts once however many items it has.
            sql = SqlBuilder.join(sql, " select\n", "\tsum(p.vlr_total) vlr_total\n", " from\n", "\tpedidos p\n");

            sql = sql.concat(" where\n").concat(w);


            DatabaseHelper db = report._db;
            Cursor r = db.getReadableDatabase().rawQuery(sql, null);

            if (r != null) {
                try {
                    if (r.moveToFirst()) {
                    totalVenda =  r.getDouble(r.getColumnIndex("vlr_total"));
                    }
                }
                finally {
                    r.close();
                }

            }
        } else if (!this.filterIds.trim().isEmpty() && this.groupType != 0) {

            totalVenda = 0.0;

            ArrayList where = new ArrayList();
            where.add("p.idusuario in (" + empresaId + ")");

            where.add("ifnull(p.tipo_ped, 'P') = 'P'");

            where.add("p.status_ped <> 'CA'");

            String dataFormat = "yyyy-MM-dd";
            where.add("strftime('%Y-%m-%d', p.dt_pedido)  between  strftime('%Y-%m-%d','" + dataIni.formatPattern(dataFormat) + "')  and strftime('%Y-%m-%d', '" + dataFim.formatPattern(dataFormat) + "')");

            String w;
            String sql;

            int grupo = this.groupType;

            if (grupo == 1) {
                // Groups 1, 2 and 3 add a brand, category or product filter built from filterIds;
                // any other nonzero group adds no filter and sums all matching items.
                SqlBuilder.addIn("m.idmarca in (", this.filterIds, ")", where);
            }

            if (grupo == 2) {
                SqlBuilder.addIn("c.idcategoria in (", this.filterIds, ")", where);
            }

            if (grupo == 3) {
                SqlBuilder.addIn("ite.idmaterial in (", this.filterIds, ")", where);
            }

            w = TextUtils.join(" and ", where);

            sql = "";

            // Sums item totals, joining products to reach category and brand; the left joins keep
            // items whose product has no category or brand.
            sql = SqlBuilder.join(sql, " select\n", "\tsum(ite.vlr_total) vlr_total\n", " from\n", "\tpedidos_itens ite\n");
            sql = SqlBuilder.join(sql, "\tjoin produtos prod on prod.idmaterial = ite.idmaterial\n",
                    "\tjoin pedidos p on p.idpedido = ite.idpedido\n",
                    "\tleft join categorias c on c.idcategoria = prod.idcategoria\n",
                    "   left join marcas m on m.idmarca = prod.idmarca \n");

            sql = sql.concat(" where\n").concat(w);

            DatabaseHelper db = report._db;
            Cursor r = db.getReadableDatabase().rawQuery(sql, null);

            if (r != null) {
                try {
                    if (r.moveToFirst()) {
                        // Returns straight from inside the try, and the finally block still closes
                        // the cursor.
                        return r.getDouble(r.getColumnIndex("vlr_total"));
                    }
                }
                finally {
                    r.close();
                }

            }


        }

        return totalVenda;
    }

    public String title;
    public long lastId;

    public long fromId;
    public long toId;


    public double goal;

    public int groupType;

    public final DateValue startDate;
    public final DateValue endDate;
    public double soldValue;
    public double targetValue;



    /**
     * The range defaults to the current month and createdAt to today; the numeric fields start at
     * zero.
     */
    public SalesSummary() {
        this.lastId = 0;
        this.fromId = 0;
        this.toId = 0;
        this.title = "";
        this.goal = 0.0;
        this.groupType = 0;
        this.filter = 0;
        this.filterValue = "";
        this.filterIds = "";


        this.startDate = SalesUtils.startOfMonth();
        this.endDate = SalesUtils.endOfMonth();
        this.soldValue = 0.0;
        this.targetValue = 0.0;

        this.createdAt = DateValue.todayDate();
    }

    /**
     * Starts from today instead of the start date when today lies inside the period, so the result
     * is the number of weekdays still left. Monday through Friday of one week gives 5; Saturday
     * through the following Monday gives 1.
     */
    public final long countBusinessDays() {
        boolean naPeriodo = isInPeriod();

        Date _start, _end;

        if (naPeriodo) {
            _start = DateValue.todayDate();
        } else {
            _start = (Date) startDate.value;
        }

        _end = (Date) endDate.value;

        // counts the weekdays from start through end, both included
        Calendar c = Calendar.getInstance();

        SqlBuilder.applyTime(_start, c, 11, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        Calendar c2 = Calendar.getInstance();

        SqlBuilder.applyTime(_end, c2, 11, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);

        int dias = 0;

        // The body runs before the test, so even a start day later than the end is checked once: a
        // Wednesday start gives 1.
        do {
            if ((c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
                    && (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)) {
            dias++;
            }

            c.add(Calendar.DATE, 1);
        }
        while (!(c.getTimeInMillis() > c2.getTimeInMillis()));

        return dias;
    }

    /**
     * Joins the title and the two period bounds with " - ", then adds the group name in brackets
     * (0 sales, 1 brands, 2 categories, any other value a generic label). A summary outside its
     * period also gets the inactive label in parentheses.
     */
    public final String buildTitle() {
        String str;

        str = this.title;
        String suf;

        suf = startDate.formatDayMonth().concat(" - ");
        str = (str + "  ").concat(suf).concat(endDate.formatDayMonth());

        String nomeGrupo;

        int grupo = this.groupType;

        if (grupo == 0) nomeGrupo = VMApp.currentApp.getString(R.string.vendas);
        else if (grupo == 1) nomeGrupo = VMApp.currentApp.getString(R.string.marcas);
        else if (grupo == 2) nomeGrupo = VMApp.currentApp.getString(R.string.categorias);
        else nomeGrupo = VMApp.currentApp.getString(R.string.outras);

        str = str.concat(" [".concat(nomeGrupo)).concat("]");

        if (isInPeriod() == false)
            str = str.concat(" (".concat(VMApp.currentApp.getString(R.string.inativo)).concat(")"));

        return str.concat("").toString();
    }

    /**
     * Inclusive on both ends: true when today is on or after the start and on or before the end.
     */
    public final boolean isInPeriod() {
        Date hoje = DateValue.todayDate();

        Date inicio = (Date) this.startDate.value;
        Date fim = (Date) this.endDate.value;

        return (hoje.after(inicio) || hoje.equals(inicio)) && (hoje.before(fim) || hoje.equals(fim));
    }

    public int filter;
    public String filterValue = "";
    public String filterIds = "";
    public final Date createdAt;
}
