/*
 * Shows PriceTable items in a spinner, using the same row builder for the collapsed view and the
 * drop-down. Each row shows the table's reference and name.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.db.PriceTable;

import com.lannotro.vendas.R;

public final class PriceTableAdapter extends ArrayAdapter {
   public final Context context;

    public PriceTableAdapter(Context context) {
      super(context, 0);
      this.context = context;
   }

   /**
    * Checks the item first: a null item returns convertView unchanged, which can itself be null,
    * and a new row is inflated only when there is no view to reuse.
    */
   public final View getRowView(int position, View convertView, ViewGroup parent) {
      PriceTable item = (PriceTable)this.getItem(position);
      if(item == null) {
         return convertView;
      } else {
         View view = convertView;
         if(convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.row_tab_preco, parent, false);
         }

         ((TextView)view.findViewById(R.id.edtCodSpinner)).setText(String.valueOf(item.reference));
         ((TextView)view.findViewById(R.id.edtDsSpinner)).setText(item.tableName);
         // The parent's tag holds the item bound most recently, whether that was a drop-down row
         // or the selected view.
         parent.setTag(item);
         return view;
      }
   }

   @Override
   public final View getDropDownView(int position, View convertView, ViewGroup parent) {
      return this.getRowView(position, convertView, parent);
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      return this.getRowView(position, convertView, parent);
   }
}
