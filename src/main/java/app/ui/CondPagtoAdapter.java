/*
 * Shows PaymentTerms entries in a list or spinner, binding rows through one routine that serves
 * both the closed view and the drop-down entries. The adapter starts empty because the super call
 * passes no list, so items come from ArrayAdapter's own add methods. A new row is inflated once
 * and its looked-up views are kept in an OrderRowViews tag, which later binds reuse.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.db.PaymentTerms;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;

public final class CondPagtoAdapter extends ArrayAdapter {
   public final Context context;

   public CondPagtoAdapter(Context context) {
      super(context, 0);
      this.context = context;
   }

   /**
    * Uses the passed view when there is one and reads its OrderRowViews tag; otherwise it inflates
    * a row and stores a new tag. It then fills that row from the item at this position.
    */
   public final View bindRow(int position, View view, ViewGroup parent) {
      PaymentTerms terms = (PaymentTerms)this.getItem(position);
      if (terms == null) {
         // A null item returns the passed view unchanged, without inflating or binding anything.
         return view;
      } else {
         OrderRowViews holder;
         if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.row_cond_pagto, parent, false);
            holder = new OrderRowViews();
            holder.titleView = (TextView)view.findViewById(R.id.txt_idcond_pagto);
            holder.subtitleView = (TextView)view.findViewById(R.id.txt_dscond_pagto);
            holder.valueView = (TextView)view.findViewById(R.id.txt_dias_vencimento);
            holder.statusView = (TextView)view.findViewById(R.id.txt_row_inativo);
            holder.divider = view.findViewById(R.id.img_integrado_web);
            holder.container = view.findViewById(R.id.img_integrado_site);
            view.setTag(holder);
         } else {
            holder = (OrderRowViews)view.getTag();
         }

         holder.titleView.setText(String.valueOf(terms.alias));
         holder.subtitleView.setText(terms.name);
         holder.valueView.setText(terms.describeDays());
         // 8 is View.GONE and 0 is View.VISIBLE, so the inactive label appears only for terms that
         // are not active.
         holder.statusView.setVisibility(terms.isActive() ? 8 : 0);
         View divider = holder.divider;
         if (terms.unit.length() > 0) {
            int color = PdfShareUtils.blueColor;
         }

         // The web integration icon stays hidden in every case
         divider.setVisibility(View.GONE);
         // The installments icon shows only when hasInstallments() is true.
         holder.container.setVisibility(terms.hasInstallments() ? 0 : 8);
         // Each bind overwrites the parent's tag, so after a pass it holds the terms of the last
         // row bound.
         parent.setTag(terms);
         return view;
      }
   }

   @Override
   public final View getDropDownView(int position, View view, ViewGroup parent) {
      return this.bindRow(position, view, parent);
   }

   @Override
   public final View getView(int position, View view, ViewGroup parent) {
      return this.bindRow(position, view, parent);
   }
}
