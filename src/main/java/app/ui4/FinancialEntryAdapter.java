/*
 * Renders Transaction2 entries as rows showing account, group, date, description and amounts, and
 * reuses views through a FinancialRowHolder tag. The parent's selected map, keyed by syncId,
 * drives the left marker. The credit and debit columns are each shown according to the entry's own
 * checks.
 */
package app.ui4;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.Transaction2;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;

import java.util.LinkedHashMap;

public final class FinancialEntryAdapter extends SelectableArrayAdapter {
    public final Context context;

    public FinancialEntryAdapter(Context ctx) {
        super(ctx, 0);
        this.context = ctx;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        Transaction2 item = (Transaction2) getItem(position);
        // A null item returns the view that was passed in, which may itself be null.
        if (item == null) {
            return view;
        }
        FinancialRowHolder viewHolder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_lanc_categ_detalhe, parent, false);
            viewHolder = new FinancialRowHolder();
            viewHolder.leftMarker = view.findViewById(R.id.vw_left_marker);
            viewHolder.txtAccount = (TextView) view.findViewById(R.id.txt_lanc_conta);
            viewHolder.txtGroup = (TextView) view.findViewById(R.id.txt_lanc_grupo);
            viewHolder.txtEntryDate = (TextView) view.findViewById(R.id.txt_lanc_dt_lanc);
            viewHolder.txtDescription = (TextView) view.findViewById(R.id.txt_lanc_desc_despesa);
            viewHolder.txtObservation = (TextView) view.findViewById(R.id.txt_lanc_obs);
            viewHolder.txtCredit = (TextView) view.findViewById(R.id.txt_lanc_vlr_receita);
            viewHolder.txtDebit = (TextView) view.findViewById(R.id.txt_lanc_vlr_despesa);
            ImageView imageView = (ImageView) view.findViewById(R.id.txt_lanc_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FinancialRowHolder) view.getTag();
        }
        LinkedHashMap linkedHashMap = this.selected;
        // Selected keys are Long, so boxing syncId makes the lookup match keys added through
        // setItemSelected or addItem.
        viewHolder.leftMarker.setVisibility(linkedHashMap.containsKey(Long.valueOf(item.syncId)) ? View.VISIBLE : View.GONE);
        viewHolder.txtEntryDate.setText(item.clearDate.formatDate());
        viewHolder.txtAccount.setText(item.account.getName());
        viewHolder.txtGroup.setText(item.account.perfil);
        viewHolder.txtDescription.setText(item.memo);
        TextView textView2 = viewHolder.txtObservation;
        // The document line is GONE when item.document is null or empty, and VISIBLE otherwise.
        int i = TextUtils.isEmpty(item.document) ? View.GONE : View.VISIBLE;
        textView2.setVisibility(i);
        viewHolder.txtObservation.setText(item.document);
        // Each column shows according to its own check, and INVISIBLE keeps the column's space.
        // Both texts are set either way.
        viewHolder.txtCredit.setVisibility(item.isCredit() ? View.VISIBLE : View.INVISIBLE);
        viewHolder.txtDebit.setVisibility(item.isDebit() ? View.VISIBLE : View.INVISIBLE);
        viewHolder.txtCredit.setText(PdfShareUtils.formatNumber(2, item.value));
        // The debit text negates the value before formatting, so a value of -45.5 is passed as
        // 45.5 with 2 as the first argument.
        viewHolder.txtDebit.setText(PdfShareUtils.formatNumber(2, item.value * -1.0d));
        return view;
    }
}
