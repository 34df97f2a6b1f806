/*
 * Shows Classification items in a spinner or list row, giving the collapsed view and the drop-down
 * the same layout through one shared builder. Each row shows the reference and description, and
 * hides the overflow menu icon.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.Classification;

import com.lannotro.vendas.R;

public final class ClassifAdapter extends ArrayAdapter {
   /**
    * The constructor never sets this field, and it is read whenever a row has to be inflated, so
    * it must be assigned before the adapter is shown.
    */
   public Context context;

    public ClassifAdapter(Context context, int resourceId) {
      super(context, resourceId);
   }

   /**
    * Reuses convertView when one is given and only inflates row_classificacao otherwise. A null
    * item returns the view unfilled.
    */
   public final View getRowView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      if(convertView == null) {
         view = LayoutInflater.from(this.context).inflate(R.layout.row_classificacao, parent, false);
      }

      Classification item = (Classification)this.getItem(position);
      if(item == null) {
         return view;
      } else {
         TextView txtCodigo = (TextView)view.findViewById(R.id.txt_codigo_classif);
         txtCodigo.setText(String.valueOf(item.reference));
         TextView txtDescricao = (TextView)view.findViewById(R.id.txt_ds_classif);
         txtDescricao.setText(String.valueOf(item.description));
         ImageView imgMenu = (ImageView)view.findViewById(R.id.img_menu_overflow);
         // The icon is hidden, yet it still gets its PopupMenuHandler, so making it visible is
         // enough to enable the row menu.
         imgMenu.setVisibility(View.GONE);
         imgMenu.setOnClickListener(new PopupMenuHandler(3, this, item));
         // The parent's tag ends up holding whichever item was bound most recently.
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
