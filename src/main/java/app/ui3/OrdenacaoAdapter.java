/*
 * Feeds a list with one adapter class that serves five row types, chosen by the final mode. Mode 0
 * shows TagCatalog entries, 1 CargaItem2, 2 SalesRepSummary, 3 OrderRecord, and any other value
 * RotaItem. Every branch follows the same pattern: inflate a mode-specific layout once, keep its
 * views in a holder stored as the row tag, and bind the item on each call. The shared selected
 * field decides which single row shows its left marker.
 */
package app.ui3;

import app.ui2.PdfShareUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.R;

import java.util.List;

import app.db.CargaItem2;
import app.db.Company;
import app.db.OrderRecord;
import app.db.RotaItem;
import app.db.SalesRepSummary;
import app.db.TagCatalog;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.ui3.FormatUtil;
import app.ui4.ContadorHolder;
import app.ui4.ProdutoDetalheHolder;
import app.ui4.RowViewHolder2;
import app.ui4.SimpleViewHolder;

public final class OrdenacaoAdapter extends BaseAdapter {
    public final int mode;
    public final Context context;
    public final List items;
    /**
     * This is the position whose marker is visible. Changing it does not redraw anything by
     * itself; the list has to be refreshed for rows to rebind.
     */
    public int selected;

    public OrdenacaoAdapter(Context context, List items, int mode) {
        super();
        // -1 matches no position, so no row shows its marker until a caller sets selected.
        selected = -1;
        this.mode = mode;
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // Every mode counts the same backing list, so the count is always its size.
        switch (mode) {
            case 0: return items.size();
            case 1: return items.size();
            case 2: return items.size();
            case 3: return items.size();
            default: return items.size();
        }
    }

    @Override
    public final Object getItem(int i) {
        // The cast checks each element against the mode's type, so a list holding another type
        // throws ClassCastException here.
        switch (mode) {
            case 0: return (TagCatalog) items.get(i);
            case 1: return (CargaItem2) items.get(i);
            case 2: return (SalesRepSummary) items.get(i);
            case 3: return (OrderRecord) items.get(i);
            default: return (RotaItem) items.get(i);
        }
    }

    @Override
    public final long getItemId(int i) {
        // Ids are simply positions, so an item's id changes when its place in the list changes.
        switch (mode) {
            case 0: return i;
            case 1: return i;
            case 2: return i;
            case 3: return i;
            default: return i;
        }
    }

    @Override
    public final View getView(int pos, View row, ViewGroup parent) {
        switch (mode) {
            case 0:
                TagCatalog tag =
                        (TagCatalog) items.get(pos);
                // A null entry skips inflation and binding, and the row passed in is returned as
                // it came.
                if (tag != null) {
                    ItemViewHolder holder;
                    if (row == null) {
                        // Inflating with the parent and false takes the parent's layout params
                        // without attaching; the list attaches the row itself.
                        row = ((LayoutInflater) context.getSystemService( "layout_inflater")).inflate( R.layout.row_tag_pedido_ordenacao, parent, false);
                        holder = new ItemViewHolder();
                        holder.label = (TextView) row.findViewById(R.id.txt_ds);
                        holder.container = row.findViewById(R.id.vw_left_marker);
                        row.setTag(holder);
                    } else {
                        // Because mode is final, every recycled row from this adapter carries the
                        // holder type of this same branch, so the cast holds.
                        holder = (ItemViewHolder) row.getTag();
                    }

                    holder.label.setText(tag.label);
                    // INVISIBLE keeps the marker's space so the text does not shift; with selected
                    // at 2, only position 2 shows it.
                    holder.container.setVisibility(pos != selected ? View.INVISIBLE : View.VISIBLE);
                }

                return row;
            case 1:
                CargaItem2 item = (CargaItem2) items.get(pos);
                if (item != null) {
                    RowViewHolder2 holder2;
                    if (row == null) {
                        row = ((LayoutInflater) context.getSystemService( "layout_inflater")).inflate( R.layout.row_carga_item_ordenacao, parent, false);
                        holder2 = new RowViewHolder2();
                        holder2.description = (TextView) row.findViewById(R.id.txt_carga_item_tit);
                        holder2.documentNumber = (TextView) row.findViewById(R.id.txt_carga_item_endereco);
                        holder2.amount = (TextView) row.findViewById(R.id.txt_carga_vlr_total);
                        holder2.marker = row.findViewById(R.id.vw_left_marker);
                        row.setTag(holder2);
                    } else {
                        holder2 = (RowViewHolder2) row.getTag();
                    }

                    // Name and address both come from the load item's order customer, and the
                    // amount is that order's totalValue formatted by PdfShareUtils.
                    holder2.description.setText(item.order.getCustomer().nameOrDefault());
                    holder2.documentNumber.setText(item.order.getCustomer().addressLine());
                    holder2.amount.setText(PdfShareUtils.formatNumber(2, item.order.totalValue));
                    holder2.marker.setVisibility(pos != selected ? View.INVISIBLE : View.VISIBLE);
                }

                return row;
            case 2:
                SalesRepSummary summary = (SalesRepSummary) items.get(pos);
                if (summary != null) {
                    SimpleViewHolder holder3;
                    if (row == null) {
                        row = ((LayoutInflater) context.getSystemService( "layout_inflater")).inflate( R.layout.row_carga_ordenacao, parent, false);
                        holder3 = new SimpleViewHolder();
                        holder3.label = (TextView) row.findViewById(R.id.txt_idcarga);
                        holder3.value = (TextView) row.findViewById(R.id.txt_ds_carga);
                        holder3.separator = row.findViewById(R.id.vw_left_marker);
                        row.setTag(holder3);
                    } else {
                        holder3 = (SimpleViewHolder) row.getTag();
                    }

                    // The numeric id is converted with String.valueOf, because passing an int
                    // straight to setText would be read as a string resource id.
                    holder3.label.setText(String.valueOf(summary.id));
                    holder3.value.setText(summary.description);
                    holder3.separator.setVisibility(pos != selected ? View.INVISIBLE : View.VISIBLE);
                }

                return row;
            case 3:
                OrderRecord record = (OrderRecord) items.get(pos);
                if (record != null) {
                    ProdutoDetalheHolder holder4;
                    if (row == null) {
                        row = ((LayoutInflater) context.getSystemService( "layout_inflater")).inflate( R.layout.row_rota_item_ordenacao, parent, false);
                        holder4 = new ProdutoDetalheHolder();
                        holder4.foto = (CircleImageView) row.findViewById(R.id.img_rota_item_badge);
                        holder4.referencia = (TextView) row.findViewById(R.id.txt_rota_item_tit);
                        holder4.empresa = (TextView) row.findViewById(R.id.txt_rota_item_ds_item);
                        holder4.quantidade = (TextView) row.findViewById(R.id.txt_rota_item_instrucoes);
                        holder4.descricao = (TextView) row.findViewById(R.id.txt_rota_item_hora_previsto);
                        holder4.pedido = (TextView) row.findViewById(R.id.txt_rota_item_hora_realizado);
                        holder4.icone = (ImageView) row.findViewById(R.id.img_gps);
                        holder4.separador = row.findViewById(R.id.txt_rota_item_sem_loc);
                        holder4.marcador = row.findViewById(R.id.vw_left_marker);
                        row.setTag(holder4);
                    } else {
                        holder4 = (ProdutoDetalheHolder) row.getTag();
                    }

                    holder4.referencia.setText(record.title);
                    holder4.empresa.setText(record.description);
                    holder4.quantidade.setText(record.instructions);
                    // The placeholder is picked from origin codes: "INI" and "FIM" give the map
                    // start and end images, "AV" and "VE" give the two avatar variants, and
                    // anything else gives the empty avatar. For example, "FIM" gives img_mapa_fim.
                    // origin must not be null, since equals is called on it.
                    int iconRes = record.origin.equals("INI") ? R.drawable.img_mapa_inicio : record.origin.equals("FIM") ? R.drawable.img_mapa_fim : record.origin.equals("AV") ? R.drawable.img_avatar_pergunta : record.origin.equals("VE") ? R.drawable.img_avatar_venda_vazia : R.drawable.img_avatar_vazio;
                    ImageRequest request = ImageLoader.getInstance().load(Company.contactMediaFile(record.companyId));
                    request.placeholder(iconRes);
                    request.into(holder4.foto);
                    holder4.descricao.setText(record.scheduledAt.describeRelative(true));
                    holder4.pedido.setText(record.completedAt.describeRelative(true));
                    // The completion time shows only when visited is exactly "S"; any other value,
                    // including lowercase "s", hides it with GONE.
                    holder4.pedido.setVisibility(record.visited.equals("S") ? View.VISIBLE : View.GONE);
                    // hasValue decides between the GPS icon and the no-location view, so exactly
                    // one of the two is visible.
                    holder4.icone.setVisibility(record.hasValue() ? View.VISIBLE : View.GONE);
                    holder4.separador.setVisibility(!record.hasValue() ? View.VISIBLE : View.GONE);
                    holder4.marcador.setVisibility(pos != selected ? View.INVISIBLE : View.VISIBLE);
                }

                return row;
            default:
                // Any mode outside 0 to 3 lands here, so an unexpected mode still binds its rows
                // as RotaItem.
                RotaItem item2 = (RotaItem) items.get(pos);
                if (item2 != null) {
                    ContadorHolder holder5;
                    if (row == null) {
                        row = ((LayoutInflater) context.getSystemService( "layout_inflater")).inflate( R.layout.row_rota_ordenacao, parent, false);
                        holder5 = new ContadorHolder();
                        holder5.texto = (TextView) row.findViewById(R.id.txt_ds_rota);
                        holder5.divisor = row.findViewById(R.id.vw_left_marker);
                        row.setTag(holder5);
                    } else {
                        holder5 = (ContadorHolder) row.getTag();
                    }

                    holder5.texto.setText(item2.description);
                    holder5.divisor.setVisibility(pos != selected ? View.INVISIBLE : View.VISIBLE);
                }

                return row;
        }
    }
}
