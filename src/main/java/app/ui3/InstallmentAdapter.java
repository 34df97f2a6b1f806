/*
 * List adapter that draws one row per entry of rows and keeps a total view in step with the
 * installments list. The total sums the amounts of installments whose included flag is set. It is
 * computed in the constructor and again on each updateTotal call. Each row's checkbox gets a
 * CheckChangeListener holding this adapter and its item. The shown rows and the summed
 * installments are kept as two separate lists.
 */
package app.ui3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;

import java.util.ArrayList;
import java.util.List;

import app.db.FilterItem;
import app.ui.CheckChangeListener;
import app.ui2.PdfShareUtils;

public final class InstallmentAdapter extends BaseAdapter
{
    public final Context context;
    public final List installments;
    public final List rows;
    public final TextView totalView;
    
    public InstallmentAdapter(final Context context, final ArrayList rows, final ArrayList installments, final TextView totalView) {
        this.installments = installments;
        this.totalView = totalView;
        this.context = context;
        this.rows = rows;
        this.updateTotal();
    }
    
    // sums the amounts of the selected installments into the total view
    public final void updateTotal() {
        // Example: amounts 100.0 and 25.5 included and 50.0 not included give 125.5. An empty
        // list, or none included, shows 0.0 formatted as currency.
        double n = 0.0;
        for (int i = 0; i < this.installments.size(); ++i) {
            if (((FilterItem)this.installments.get(i)).included) {
                n = ((FilterItem)this.installments.get(i)).amount + n;
            }
        }
        this.totalView.setText(PdfShareUtils.formatCurrency(n));
    }
    
    @Override
    public final int getCount() {
        return this.rows.size();
    }
    
    @Override
    public final Object getItem(final int n) {
        return this.rows.get(n);
    }
    
    @Override
    public final long getItemId(final int n) {
        // The row position doubles as the id.
        return n;
    }
    
    @Override
    public final View getView(final int n, View inflate, final ViewGroup parent) {
        final FilterItem filterItem = (FilterItem)this.rows.get(n);
        // A new row is inflated on every call; the view passed in for reuse is not used.
        inflate = LayoutInflater.from(this.context).inflate(R.layout.row_dialog_titulo, parent, false);
        final TextView textView = (TextView)inflate.findViewById(R.id.txt_parc_nro);
        final TextView textView2 = (TextView)inflate.findViewById(R.id.txt_parc_numero);
        final TextView textView3 = (TextView)inflate.findViewById(R.id.txt_parc_dt_venc);
        final TextView textView4 = (TextView)inflate.findViewById(R.id.txt_parc_vlr_saldo);
        final ImageView imageView = (ImageView)inflate.findViewById(R.id.img_parc_vencido);
        final CheckBox checkBox = (CheckBox)inflate.findViewById(R.id.chk_parc_selec);
        // Numbering is 1-based: position 0 shows "1".
        textView.setText(String.valueOf(n + 1));
        textView2.setText(filterItem.text);
        textView3.setText(filterItem.date.toDisplayString());
        textView4.setText(PdfShareUtils.formatDecimal(filterItem.amount.doubleValue()));
        int visibility;
        // 0 is VISIBLE and 4 is INVISIBLE, so the hidden icon still takes its space in the row.
        if (filterItem.cleared) {
            visibility = 0;
        }
        else {
            visibility = 4;
        }
        imageView.setVisibility(visibility);
        // The old listener is cleared before setChecked, so restoring the saved state does not
        // fire it. The new listener is attached only afterward.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(filterItem.included);
        checkBox.setOnCheckedChangeListener(new CheckChangeListener(0, this, filterItem));
        return inflate;
    }
}
