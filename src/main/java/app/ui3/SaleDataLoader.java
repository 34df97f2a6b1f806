/*
 * Loads a customer's history for EntityHistoryDialog and then hands five balance figures to
 * ItemViewUpdater on the UI thread. run reads the company for saleId and stores it in
 * presenter.mapsHolder. It then builds an OrderEntry holding the next event, the last order date
 * and day count, the report totals and the monthly data, and stores that in
 * presenter.historyHolder. The views are not touched here; they reach ItemViewUpdater through this
 * object.
 */
package app.ui3;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderEntry;
import app.db.SalesOrder;
import app.engine.StringUtils;
import app.report.CustomerBalanceReport;
import app.ui.EventRepository;
import app.ui.MonthLabel;
import app.ui.ReportFilter;
import app.ui2.SalesUtils;

import java.util.ArrayList;
import java.util.Date;

public final class SaleDataLoader implements Runnable {

    public final Activity activity;
    public final TextView nameView;
    public final TextView valueView;
    public final ImageView photoView;
    public final TextView dateView;
    public final TextView statusView;
    public final TextView discountView;
    public final TextView taxView;
    public final TextView netView;
    public final TextView balanceView;
    public final TextView dueView;
    public final TextView noteView;
    public final ImageView logoView;
    public final RadioButton paymentRadio;
    public final long saleId;
    public final EntityHistoryDialog presenter;

    public SaleDataLoader(EntityHistoryDialog presenter, Activity activity, long saleId, TextView nameView, TextView valueView, ImageView photoView, TextView dateView, TextView statusView, TextView discountView, TextView taxView, TextView netView, TextView balanceView, TextView dueView, TextView noteView, ImageView logoView, RadioButton paymentRadio) {
        // Persistir argumentos nos campos
        this.presenter = presenter;
        this.activity = activity;
        this.saleId = saleId;
        this.nameView = nameView;
        this.valueView = valueView;
        this.photoView = photoView;
        this.dateView = dateView;
        this.statusView = statusView;
        this.discountView = discountView;
        this.taxView = taxView;
        this.netView = netView;
        this.balanceView = balanceView;
        this.dueView = dueView;
        this.noteView = noteView;
        this.logoView = logoView;
        this.paymentRadio = paymentRadio;
    }

    @Override
    public final void run() {
        long saleId = this.saleId;

        // saleId is used as the company id, both here and for Company.findById below.
        DatabaseHelper db = DatabaseHelper.getInstance(this.activity);
        Company empresa = db.getEmpresa(saleId);
        EntityHistoryDialog presenter = this.presenter;
        presenter.mapsHolder = empresa;
        CustomerBalanceReport report = new CustomerBalanceReport(0);
        Activity presenterActivity = presenter.activity;
        DatabaseHelper presenterDb = DatabaseHelper.getInstance(presenterActivity);
        EventRepository repo = new EventRepository(presenterActivity);
        CompanyProfile profile = CompanyProfile.current();
        OrderEntry orderEntry = new OrderEntry();
        Company currentEmpresa = Company.findById(saleId);
        orderEntry.company = currentEmpresa;
        orderEntry.idOrder = currentEmpresa.idEmpresa;
        orderEntry.orderCode = currentEmpresa.fantasyOrName();
        // Only the first returned event is used, as its formatted date and start time joined by "
        // - "; with no events the note stays empty.
        ArrayList<ReportFilter> agenda = repo.getEventsByCompany(orderEntry.idOrder);
        String eventText = "";
        if (agenda.size() > 0) {
            eventText = StringUtils.concat(agenda.get(0).formatter.formatDate(), " - ", agenda.get(0).startTime);
        }
        orderEntry.orderNote = eventText;
        // The first returned order supplies the formatted date and, through daysBetween against
        // now, the day count cast to int; with no orders the date text stays empty and quantity is
        // left unchanged.
        ArrayList<SalesOrder> pedidos = report.listRecentOrders(1, orderEntry.idOrder);
        String lastOrderDate = "";
        if (pedidos.size() > 0) {
            lastOrderDate = pedidos.get(0).orderDate.formatDate();
            orderEntry.quantity = (int) SalesUtils.daysBetween((Date) pedidos.get(0).orderDate.value, new Date());
        }
        orderEntry.orderStatus = lastOrderDate;
        // These OrderEntry fields hold report figures whatever their names: taxAmount the orders
        // total, subtotal the open balance, discountAmount the overdue balance, shippingAmount the
        // credit limit and grandTotal the available credit.
        orderEntry.taxAmount = report.getOrdersTotal(orderEntry.idOrder);
        orderEntry.subtotal = report.getOpenBalance(orderEntry.idOrder);
        orderEntry.discountAmount = report.getOverdueBalance(orderEntry.idOrder);
        orderEntry.shippingAmount = report.getCreditLimit(orderEntry.idOrder);
        orderEntry.grandTotal = report.getAvailableCredit(orderEntry.idOrder, 0.0);
        // unitPrice and totalPrice take the monthly sales and payments data for this company and
        // user, the latter also by presenter.periodType.
        orderEntry.unitPrice = MonthLabel.monthlySalesData(orderEntry.idOrder, profile.userId, presenterDb);
        orderEntry.totalPrice = MonthLabel.monthlyPaymentsData(presenterDb, orderEntry.idOrder, profile.userId, presenter.periodType);
        // historyHolder is set before the second report reads its idOrder back, so this assignment
        // must stay above those calls.
        presenter.historyHolder = orderEntry;
        CustomerBalanceReport totalsReport = new CustomerBalanceReport(0);
        double orders = totalsReport.getOrdersTotal(((OrderEntry) presenter.historyHolder).idOrder);
        double open = totalsReport.getOpenBalance(((OrderEntry) presenter.historyHolder).idOrder);
        double overdue = totalsReport.getOverdueBalance(((OrderEntry) presenter.historyHolder).idOrder);
        double limit = totalsReport.getCreditLimit(((OrderEntry) presenter.historyHolder).idOrder);
        double available = totalsReport.getAvailableCredit(((OrderEntry) presenter.historyHolder).idOrder, 0.0);
        // Views may only be changed on the main thread, so the five totals are posted through
        // runOnUiThread rather than applied here.
        this.activity.runOnUiThread(new ItemViewUpdater(this, orders, open, overdue, limit, available));
    }
}
