/*
 * Shows DocumentType items as single text rows, alike in the closed and drop-down views. A row
 * whose flag is 0 shows its name as text. Any other flag leaves the text empty and shows the name
 * as a hint instead, so it is drawn in the hint style.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.db.DocumentType;

/**
 * Adaptador de texto simples; itens com flag diferente de zero aparecem como dica.
 */
public final class SimpleTextAdapter extends ArrayAdapter<Object> {
    public final Context context;

    public SimpleTextAdapter(Context pContext) {
        super(pContext, 0);
        context = pContext;
    }

    /**
     * Inflates a fresh row on every call and ignores the recycled view, except that a null item
     * returns that view unchanged.
     */
    public final View createRowView(int i, View viewConvertida, ViewGroup viewGroup) {
        View view = viewConvertida;
        final DocumentType documentType = (DocumentType) getItem(i);
        if (documentType == null) {
            return view;
        }
        final LayoutInflater from = LayoutInflater.from(this.context);
        view = from.inflate(R.layout.simple_list_item, viewGroup, false);
        final TextView textView = (TextView) view.findViewById(android.R.id.text1);
        boolean cont = documentType.flag == 0;
        if (cont) {
            textView.setText(documentType.name);
        } else {
            textView.setText("");
            textView.setHint(documentType.name);
        }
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
