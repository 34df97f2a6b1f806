/*
 * Binds Company items to rows of the company list, inflating a row and caching its eight text
 * views in a holder stored as the view's tag, then filling them from the item on every call.
 * Recycled rows reuse the cached holder, so the row layout and the holder must stay in step.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import app.db.Company;
import com.lannotro.vendas.R;
import app.ui4.CompanyRowHolder;

public final class CompanyAdapter extends ArrayAdapter implements Filterable {

    public final Context context;

    public CompanyAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        // getItem returns Object because the adapter is raw, so every item added must be a Company
        // or this cast fails.
        final Company emp = (Company) getItem(position);
        CompanyRowHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.row_rel_empresa, parent, false);
            holder = new CompanyRowHolder();

            holder.refText = (TextView) v.findViewById(R.id.txt_rel_emp_refer);
            holder.nameText = (TextView) v.findViewById(R.id.txt_rel_emp_nome);
            holder.addressText = (TextView) v.findViewById(R.id.txt_rel_emp_endereco);
            holder.numberText = (TextView) v.findViewById(R.id.txt_rel_emp_nro);
            holder.complementText = (TextView) v.findViewById(R.id.txt_rel_emp_compl);
            holder.neighborhoodText = (TextView) v.findViewById(R.id.txt_rel_emp_bairro);
            holder.cityText = (TextView) v.findViewById(R.id.txt_rel_emp_ds_cidade);
            holder.ufText = (TextView) v.findViewById(R.id.txt_rel_emp_iduf);
            // The tag is what lets the else branch recover the holder from a recycled row.
            v.setTag(holder);
        } else {
            holder = (CompanyRowHolder) v.getTag();
        }

        holder.refText.setText(emp.formattedId());
        holder.nameText.setText(emp.name);
        holder.addressText.setText(emp.address);
        holder.numberText.setText(emp.addressNumber);
        {
            // Visibility is set in both branches because a recycled row may still carry the state
            // of an earlier company; complement must not be null, since isEmpty is called on it.
            if (emp.complement.isEmpty()) {
                holder.complementText.setVisibility(View.GONE);
            } else {
                holder.complementText.setVisibility(View.VISIBLE);
            }
            holder.complementText.setText(emp.complement);
        }

        holder.neighborhoodText.setText(emp.neighborhood);
        holder.cityText.setText(emp.cityName);
        holder.ufText.setText(emp.stateCode);
        return v;
    }

}
