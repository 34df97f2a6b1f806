/*
 * Carries five amounts computed elsewhere and, when run, writes them into the holder's views
 * together with the presenter's OrderEntry data. Each amount is formatted as currency, and only
 * balance also changes styling. After filling the row, it fires the presenter's checked-change
 * listener for paymentRadio.
 */
package app.ui3;

import android.graphics.Color;
import android.widget.CompoundButton;

import app.db.Company;
import app.db.OrderEntry;
import app.image.ImageLoader;
import app.ui.FlexTotals;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;

/**
 * Fills the row views of a SaleDataLoader from its presenter's OrderEntry. It touches views,
 * so it must run on the UI thread.
 */
public final class ItemViewUpdater implements Runnable {

    public ItemViewUpdater(SaleDataLoader saleDataLoader, double price
            , double discount, double balance, double tax, double net) {
        holder = saleDataLoader;
        this.price = price;
        this.discount = discount;
        this.balance = balance;
        this.tax = tax;
        this.net = net;
    }

    @Override
    public final void run() {
        holder.nameView.setText(((OrderEntry) holder.presenter.historyHolder).company.sidEmpresa);
        holder.valueView.setText(((OrderEntry) holder.presenter.historyHolder).company.fantasyOrName());

        // The photo is loaded only when the contact file for saleId exists; otherwise photoView
        // keeps whatever image it had.
        File contactPhoto = Company.contactFile(holder.saleId);
        if (contactPhoto.exists()) {
            ImageLoader.get().load(contactPhoto).into(holder.photoView);
        }

        holder.dateView.setText(((OrderEntry) holder.presenter.historyHolder).orderNote);
        holder.statusView.setText(((OrderEntry) holder.presenter.historyHolder).orderStatus);

        // quantity is shown as a plural count of days, and it goes into discountView.
        int days = ((OrderEntry) holder.presenter.historyHolder).quantity;
        String daysText = VMApp.getPluralString(R.plurals.qtde_dias, days, days);

        holder.discountView.setText(daysText);
        // Values go to views by position, not by name: price to taxView, discount to netView, tax
        // to dueView, net to noteView.
        holder.taxView.setText(PdfShareUtils.formatCurrency(price));
        holder.netView.setText(PdfShareUtils.formatCurrency(discount));

        double balance = this.balance;
        holder.balanceView.setText(PdfShareUtils.formatCurrency(balance));
        holder.dueView.setText(PdfShareUtils.formatCurrency(this.tax));
        holder.noteView.setText(PdfShareUtils.formatCurrency(this.net));

        int textColor = FlexTotals.defaultTextColor;
        // True only for a balance above zero. For example, 12.5 gives -12.5 < 0 and gets the
        // negative border and white text, while 0 or -3 leave the view's style unchanged.
        if ((balance * -1) < 0.0) {
            holder.balanceView.setBackgroundResource(R.drawable.border_ui_flex_negativo);
            holder.balanceView.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // Filled GPS icon when the company reports GPS, empty one otherwise.
        int brandIcon = (((OrderEntry) holder.presenter.historyHolder).company.hasGps()) ? R.drawable.gps_cheio : R.drawable.gps_vazio;

        holder.logoView.setImageResource(brandIcon);

        // chartListener must be a CompoundButton.OnCheckedChangeListener. This replays a checked event for
        // paymentRadio.
        CompoundButton.OnCheckedChangeListener interchange = (CompoundButton.OnCheckedChangeListener) holder.presenter.chartListener;
        interchange.onCheckedChanged(holder.paymentRadio, true);
    }

    public final SaleDataLoader holder;
    public final double price;
    public final double discount;
    public final double balance;
    public final double tax;
    public final double net;
}
