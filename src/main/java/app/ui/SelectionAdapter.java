/*
 * Adapts one of two item sources to list rows, and the constructor used fixes which for good. The
 * map constructor gives grade mode: items live in the superclass list, and rows show lots with a
 * checkbox checked when the map holds the lot id, all sharing one listener. The host constructor
 * gives list mode: items live in a private list, which addAll, clear, getCount, getItem and sort
 * use instead of the superclass. createRowView draws both kinds of row, and getView only delegates
 * to it.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.db.ItemViewHolder;
import app.db.PaymentMethod2;
import app.db.Product3;
import app.db.Category;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.ui2.PdfShareUtils;
import app.ui.OfxImportHost;
import app.ui4.TituloViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adaptador com dois modos: selecao de itens com caixa de confirmacao (modo 0)
 * e lista de itens OFX (modo 1).
 */
public final class SelectionAdapter extends ArrayAdapter<Object> implements Filterable {
    /**
     * Mode values; in every switch, any value other than 1 falls through default into the grade
     * branch.
     */
    private static final int paramModoGrade = 0;
    private static final int paramModoLista = 1;
    /**
     * In grade mode this is the TagCheckListener shared by every row checkbox, and storage holds
     * the LayoutInflater. In list mode it is the row items, the same list object as storage. Every
     * cast of data or storage must match the mode.
     */
    public Object data;
    public final int mode;
    /**
     * In grade mode this is the map whose keys are the selected lot ids; in list mode it is the
     * import host, which this class does not read.
     */
    public final Object selected;
    // - dependente do modo de operacao!
    public final Object storage;

    /**
     * The caller's map is kept by reference, so changes to it show up the next time rows are
     * drawn.
     */
    public SelectionAdapter(Context context, HashMap pRelSelecionados) {
        super(context, 0);
        mode = paramModoGrade;
        data = new TagCheckListener(0);
        selected = pRelSelecionados;
        storage = LayoutInflater.from(context);
    }

    /**
     * Starts with an empty private list that both data and storage point to, so an item added
     * through either one is seen through the other.
     */
    public SelectionAdapter(Context context, OfxImportHost pListDespesas) {
        super(context, 0);
        mode = paramModoLista;
        storage = new ArrayList<PaymentMethod2>();
        data = storage;
        selected = pListDespesas;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Binds the item at position into row. When row is null it inflates a new row and caches its
     * views in a holder set as the tag; otherwise it reuses the holder from the tag. A null item
     * returns row unchanged, possibly null.
     */
    private View createRowView(int position, View row, ViewGroup parent) {
        switch( mode ){
            default:
            case paramModoGrade:
                final ItemViewHolder itemVH = (ItemViewHolder) getItem(position);
                if (itemVH == null) {
                    return row;
                }
                ItemHolder holder;
                if( row == null ){
                    // attachToRoot is false, so the list, not the inflater, adds the row to
                    // parent.
                    row = ((LayoutInflater)storage).inflate(R.layout.row_lote_entrada_selecao_dialog, parent, false);
                    holder = new ItemHolder();
                    holder.codeView = (TextView)row.findViewById(R.id.txt_row_produto_dialog_ds_mat);
                    holder.descView = (TextView)row.findViewById(R.id.txt_row_produto_dialog_referencia);
                    holder.selectBox = (CheckBox)row.findViewById(R.id.chk_row_produto_dialog);
                    holder.syncIcon = (ImageView)row.findViewById(R.id.img_select_ok);
                    holder.alertIcon = (ImageView)row.findViewById(R.id.img_row_produto_dialog_badge);
                    row.setTag(holder);
                }
                else {
                    holder = (ItemHolder)row.getTag();
                }
                holder.descView.setText(itemVH.lot.header.description);
                holder.codeView.setText(PdfShareUtils.highlightMatches(PdfShareUtils.yellowColor, itemVH.lot.header.description, null));
                // Selection is read from the map on every bind and copied into the item, so the
                // item's flag follows the map.
                final boolean selecionado = ((Map) selected).containsKey(itemVH.lot.lotId);
                itemVH.selected = selecionado;
                holder.syncIcon.setVisibility(selecionado ? View.VISIBLE : View.GONE);
                // The listener is removed before setChecked because a recycled row still carries
                // it, and setChecked would report the restored state as a change. The tag is set
                // first, so the reattached listener sees this row's item.
                holder.selectBox.setOnCheckedChangeListener(null);
                holder.selectBox.setTag(itemVH);
                holder.selectBox.setChecked(itemVH.selected);
                holder.selectBox.setOnCheckedChangeListener((TagCheckListener) data);
                final ImageView imageView = holder.alertIcon;
                // The image for the lot's material is requested into the badge view, with a
                // placeholder drawable set before the request targets it.
                final ImageRequest imageRequest = ImageLoader.getInstance().load(Product3.productMediaFile(itemVH.lot.materialId));
                imageRequest.placeholder(R.drawable.img_avatar_produto_vazio);
                imageRequest.into(imageView);
                break;
            case paramModoLista:
                // List mode indexes data directly, so position must be below its size; a null
                // element returns row unchanged.
                final PaymentMethod2 mi = ((List<PaymentMethod2>)data).get(position);
                if (mi == null) {
                    return row;
                }
                TituloViewHolder viewHolder;
                if (row == null) {
                    row = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_ofx_item, parent, false);
                    viewHolder = new TituloViewHolder();
                    viewHolder.leftBadge = (ImageView) row.findViewById(R.id.img_row_avatar);
                    final ImageView imgCheck = (ImageView) row.findViewById(R.id.img_check);
                    viewHolder.boletoIcon = (ImageView) row.findViewById(R.id.img_cat);
                    viewHolder.root = row.findViewById(R.id.ll_cat);
                    viewHolder.dueDateView = (TextView) row.findViewById(R.id.txt_cat);
                    viewHolder.accountNameView = (TextView) row.findViewById(R.id.txt_lanc_dt_lanc);
                    viewHolder.accountGroupView = (TextView) row.findViewById(R.id.txt_lanc_desc_despesa);
                    viewHolder.nameView = (TextView) row.findViewById(R.id.txt_lanc_vlr);
                    viewHolder.valueView = (TextView) row.findViewById(R.id.txt_importado);
                    row.setTag(viewHolder);
                } else {
                    viewHolder = (TituloViewHolder) row.getTag();
                }
                viewHolder.leftBadge.setImageResource(mi.isCreditPayment() ?
                        R.drawable.img_lanc_single_receita : R.drawable.img_lanc_single_despesa);
                viewHolder.accountNameView.setText(mi.amount.formatDate());
                viewHolder.accountGroupView.setText(mi.description);
                viewHolder.nameView.setText(PdfShareUtils.formatNumber(2, mi.value));
                FlexTotals.setNegativeRedBold(viewHolder.nameView, mi.value);
                // Enabled items show the imported marker and dim the row to 0.65 alpha. Both
                // branches set alpha because a recycled row keeps the alpha of the item it last
                // showed.
                viewHolder.valueView.setVisibility(mi.enabled ? View.VISIBLE : View.GONE);
                if (mi.enabled) {
                    row.setAlpha(0.65f);
                } else {
                    row.setAlpha(1.0f);
                }
                // A null category is replaced by a fresh Category. The category block
                // shows only when iconId is above zero.
                final boolean obj = (mi.category == null ? new Category() : mi.category).iconId > 0;
                viewHolder.root.setVisibility(obj ? View.VISIBLE : View.GONE);
                if (obj) {
                    viewHolder.boletoIcon.setImageResource(
                            (mi.category == null ? new Category() : mi.category).iconRes());
                    viewHolder.dueDateView.setText(
                            (mi.category == null ? new Category() : mi.category).categoryName);
                }
                break;
        }
        return row;
    }

    @Override
    public void addAll(Collection<?> item) {
        switch( mode ){
            default:
            case paramModoGrade:
                super.addAll(item);
                break;
            case paramModoLista:
                ((ArrayList)storage).addAll(item);
                break;
        }
    }

    @Override
    public void clear() {
        switch( mode ){
            default:
            case paramModoGrade:
                super.clear();
                break;
            case paramModoLista:
                ((ArrayList)storage).clear();
                break;
        }
    }

    @Override
    public int getCount() {
        switch( mode ){
            default:
            case paramModoGrade:
                return super.getCount();
            case paramModoLista:
                return ((List<?>) data).size();
        }
    }

    @Override
    public final Filter getFilter() {
        switch( mode ){
            default:
            case paramModoGrade:
                return new SearchFilter(this, 5);
            case paramModoLista:
                return new SearchFilter(this, 19);
        }
    }

    @Override
    public Object getItem(int position) {
        switch( mode ){
            default:
            case paramModoGrade:
                return super.getItem(position);
            case paramModoLista:
                return (PaymentMethod2) ((List<?>) data).get(position);
        }
    }

    @Override
    public final View getView(int position, View row, ViewGroup parent) {
        switch( mode ){
            default:
            case paramModoGrade:{
                row = createRowView(position, row, parent);
            }
            break;
            case paramModoLista:{
                row = createRowView(position, row, parent);
            }
            break;
        }
        return row;
    }

    @Override
    public void sort(Comparator<? super Object> comparator) {
        switch( mode ){
            default:
            case paramModoGrade:
                super.sort(comparator);
                break;
            case paramModoLista:
                Collections.sort(((List)data), comparator);
                notifyDataSetChanged();
                break;
        }
    }
}
