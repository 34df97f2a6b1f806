/*
 * Shows Brand items as rows in a list or spinner, using the same row for the closed view and the
 * drop-down. getView and getDropDownView both delegate to buildView. On a fresh view, buildView
 * inflates row_marca and keeps its four child views in an ItemRowHolder stored as the view's tag;
 * a recycled view reuses that holder. Each bind writes the brand's reference and name, hides the
 * web icon, and shows the status badge only for a positive brandOrder.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.Brand;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;

/**
 * Adapter para exibição de marcas.
 * Usa o padrão ViewHolder.
 */
public final class BrandAdapter extends ArrayAdapter<Brand> {
    /**
     * buildView passes this field to LayoutInflater.from. The constructor hands its context only
     * to the superclass, so this must be assigned after construction and before the first row is
     * built.
     */
    public Context context;

    public BrandAdapter(Context context, int listItemContainerView) {
        super(context, listItemContainerView);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    public final View buildView(int position, View convertView, ViewGroup parent) {
        Brand item = getItem(position);
        // A null item returns convertView as given, which is null when there is no view to
        // recycle.
        if (item == null) return convertView;

        ItemRowHolder holder;

        if (convertView == null) {
            // Cria layout da linha
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.row_marca, parent, false);

            // Cria holder com referências cached
            holder = new ItemRowHolder();
            holder.name = (TextView) convertView.findViewById(R.id.txt_codigo_marca);
            holder.detail = (TextView) convertView.findViewById(R.id.txt_dsmarca);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_integrado_web);
            holder.statusBadge = (ImageView) convertView.findViewById(R.id.img_integrado_site);
            // Storing the holder as the tag lets later calls with a recycled row skip the four
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            // Reutiliza holder existente
            holder = (ItemRowHolder) convertView.getTag();
        }

        // Popula dados
        holder.name.setText(item.reference);
        holder.detail.setText(item.brandName);

        // Ícone web: sempre oculto
        if (item.brandKey.length() > 0) {
            int iconColor = PdfShareUtils.blueColor;
        }
        holder.icon.setVisibility(View.GONE);

        // Status badge: visível se tem ordem configurada
        holder.statusBadge.setVisibility(item.brandOrder > 0 ? View.VISIBLE : View.GONE);

        return convertView;
    }

}
