/*
 * Lists ItemHolder rows with check boxes, for picking several of them in a dialog. On every bind,
 * the caller's selectedIds map, keyed by createdAt, decides each row's checked state. One shared
 * CheckedChangeDispatcher receives all checkbox changes, with the row item held in the checkbox
 * tag. getFilter builds a SearchFilter, and searchText is passed with each title to
 * PdfShareUtils.highlightMatches.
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

import androidx.fragment.app.FragmentActivity;

import app.adapter.CheckedChangeDispatcher;
import app.db.Company;
import app.db.ItemHolder;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.sync.JobSyncHelper;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.R;

import java.util.HashMap;
import java.util.Map;

public final class VendaDialogAdapter extends ArrayAdapter implements Filterable {

    public final Context context;
    public final JobSyncHelper imageLoader;
    public final LayoutInflater inflater;
    /**
     * One instance serves every row.
     */
    public final CheckedChangeDispatcher checkListener = new CheckedChangeDispatcher(this, 18);
    /**
     * This is the map the caller passed, kept by reference, so the caller's later edits show on
     * the next bind.
     */
    public final Map selectedIds;
    public int filterMode = 0;
    /**
     * Passed with each row's title text to PdfShareUtils.highlightMatches.
     */
    public String searchText;
    public int selectedIndex;
    // The date the order search sorts by: 0 the delivery date, 1 the order date.
    public int searchMode;

    public VendaDialogAdapter(FragmentActivity context, JobSyncHelper imageLoader, HashMap selected){
        super(context, 0);
        this.context = context;
        this.imageLoader = imageLoader;
        this.selectedIds = selected;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final Filter getFilter(){
        // A new filter is built on each call.
        return new SearchFilter(this, 12);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder venda = (ItemHolder) getItem(position);
        // A null item returns convertView, which may be null.
        if (venda == null){
            return convertView;
        }
        CheckableRowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_venda_dialog, parent, false);

            holder = new CheckableRowHolder();
            holder.title = (TextView) convertView.findViewById(R.id.txt_row_venda_dialog_nome);
            holder.subtitle = (TextView) convertView.findViewById(R.id.txt_row_venda_dialog_ds_cidade);
            holder.code = (TextView) convertView.findViewById(R.id.txt_row_venda_dialog_iduf);
            holder.description = (TextView) convertView.findViewById(R.id.txt_row_venda_dialog_dt_pedido);
            holder.amount = (TextView) convertView.findViewById(R.id.txt_row_venda_dialog_nro_pedido);
            holder.detail = (TextView) convertView.findViewById(R.id.txt_row_venda_dialog_vlr_total);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_row_venda_dialog);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_select_ok);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_row_venda_dialog_badge);
            convertView.setTag(holder);

        } else {
            holder = (CheckableRowHolder) convertView.getTag();
        }
        // display modes 1 and 7 show the label instead of the code
        int mode = PdfShareUtils.displayMode;
        String text = mode != 1 && mode != 7 ? venda.code : venda.label;
        holder.title.setText(PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, text, searchText));
        holder.subtitle.setText(venda.description);
        holder.code.setText(venda.unit);
        holder.description.setText(venda.amount.format(false));
        holder.amount.setText(venda.kind);
        holder.detail.setText(PdfShareUtils.formatDecimal(venda.weight));
        // Recomputed from selectedIds on each bind, so a recycled row never keeps another item's
        // flag.
        venda.selected = selectedIds.containsKey(venda.createdAt);
        holder.icon.setVisibility(venda.selected ? View.VISIBLE : View.GONE);
        // Detached before setChecked, so setting the state while binding does not reach the
        // listener as a user change; it is reattached afterwards.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The tag is set before setChecked, so the box carries this row's item.
        holder.checkBox.setTag(venda);
        holder.checkBox.setChecked(venda.selected);
        holder.checkBox.setOnCheckedChangeListener(checkListener);
        // The avatar is loaded by venda.id, with the empty avatar as placeholder.
        ImageRequest request = ImageLoader.get().load(Company.contactMediaFile(venda.id));
        request.placeholder(R.drawable.img_avatar_vazio);
        request.into(holder.avatar);
        return convertView;
    }

}
