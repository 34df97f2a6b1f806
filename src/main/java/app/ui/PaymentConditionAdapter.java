/*
 * Displays PaymentTerms items as three-text rows, with the same row used for the closed spinner
 * and its drop-down list. createRowView inflates a row only when none is recycled and stores its
 * three text views in a ThreeTextHolder tag. On every bind it fills them with the alias, the name
 * and the result of describeDays().
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.db.PaymentTerms;

/**
 * Fornece condicoes de pagamento para selecao.
 */
public final class PaymentConditionAdapter extends ArrayAdapter<Object> {
    /**
     * createRowView reads this field to inflate rows, but the constructor passes its context only
     * to the superclass, so this field must be assigned before the first row is drawn.
     */
    public Context context;

    public PaymentConditionAdapter(Context context, int i) {
        super(context, i);
    }

    public final View createRowView(int i, View viewConvertida, ViewGroup viewGroup) {
        View view = viewConvertida;
        final PaymentTerms fpb = (PaymentTerms) getItem(i);
        // A null item returns the recycled view as given, which may itself be null.
        if (fpb == null) {
            return view;
        }
        if (view == null) {
            // inflate
            final LayoutInflater from = LayoutInflater.from(this.context);
            view = from.inflate(R.layout.row_cond_pagto_docto, viewGroup, false);
            final ThreeTextHolder threeTextHolder = new ThreeTextHolder();
            threeTextHolder.titleView = (TextView) view.findViewById(R.id.txt_idcond_pagto);
            threeTextHolder.subtitleView = (TextView) view.findViewById(R.id.txt_dscond_pagto);
            threeTextHolder.valueView = (TextView) view.findViewById(R.id.txt_dias_vencimento);
            view.setTag(threeTextHolder);
        }
        // A recycled row reaches this point with its holder already in the tag, so the views are
        // not looked up again.
        final ThreeTextHolder threeTextHolder = (ThreeTextHolder) view.getTag();
        threeTextHolder.titleView.setText(String.valueOf(fpb.alias));
        threeTextHolder.subtitleView.setText(fpb.name);
        threeTextHolder.valueView.setText(fpb.describeDays());
        return view;
    }

    @Override
    public final View getDropDownView(int i, View viewConvertida, ViewGroup viewGroup) {
        return createRowView(i, viewConvertida, viewGroup);
    }

    @Override
    public final View getView(int i, View viewConvertida, ViewGroup viewGroup) {
        return createRowView(i, viewConvertida, viewGroup);
    }
}
