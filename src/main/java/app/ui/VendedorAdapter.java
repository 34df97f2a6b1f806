/*
 * Lists Salesperson items for selection in a list or spinner, since getView and getDropDownView
 * both go through getRowView. The row whose salespersonId equals selectedId shows a left marker.
 * The role, lock, inactive and team states set the other views. Rows reuse a SellerRowHolder kept
 * in the view tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.Salesperson;

import com.lannotro.vendas.R;

public final class VendedorAdapter extends ArrayAdapter {
    /**
     * The constructor does not set this; it must be assigned before the first row is built,
     * because it is used to inflate.
     */
    public Context context;
    /**
     * Compared with each salespersonId; only matching rows show the marker.
     */
    public long selectedId;

    public VendedorAdapter(Context context, int resource) {
        super(context, resource);
    }

    public final View getRowView(int position, View convertView, ViewGroup parent) {
        SellerRowHolder holder;
        Salesperson salesperson = (Salesperson) getItem(position);
        // A null item returns convertView, which may be null.
        if (salesperson == null) {
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.row_selecao_vendedor, parent, false);
            holder = new SellerRowHolder();
            holder.codigo = (TextView) convertView.findViewById(R.id.txt_codigo);
            holder.descricao = (TextView) convertView.findViewById(R.id.txt_ds);
            holder.tipo = (TextView) convertView.findViewById(R.id.txt_tipo);
            holder.inativo = (TextView) convertView.findViewById(R.id.txt_row_inativo);
            holder.imagem = (ImageView) convertView.findViewById(R.id.img_integrado_site);
            holder.marcador = convertView.findViewById(R.id.vw_left_marker);
            holder.bloqueio = convertView.findViewById(R.id.tag_bloqueio);
            convertView.setTag(holder);
        } else {
            holder = (SellerRowHolder) convertView.getTag();
        }

        // INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned.
        holder.marcador.setVisibility((salesperson.salespersonId == this.selectedId) ? View.VISIBLE : View.INVISIBLE);

        holder.codigo.setText(salesperson.reference);
        holder.descricao.setText(salesperson.getNameOrDefault());
        holder.tipo.setText(salesperson.getRoleName());
        // Managers get the blue border and sellers a transparent background; any other role gets
        // resource 0, which removes the background.
        holder.tipo.setBackgroundResource(salesperson.isManager() ? R.drawable.border_ui_flex_blue : salesperson.isSeller() ? android.R.color.transparent : 0);
        // Each flag toggles one view: auto-release shows the lock tag, inactive salespeople show
        // the inactive label, and having a team shows the site icon.
        holder.bloqueio.setVisibility(salesperson.isAutoRelease() ? View.VISIBLE : View.GONE);
        holder.inativo.setVisibility(salesperson.isActive() ? View.GONE : View.VISIBLE);
        holder.imagem.setVisibility(salesperson.hasTeam() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override // android.widget.ArrayAdapter, android.widget.SpinnerAdapter
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }
}
