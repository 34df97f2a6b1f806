/*
 * Shows order document lines as expandable groups, with each line's lot entries as its children.
 * Groups are DocumentItem entries, and each one's batches list supplies the LotItem children, so
 * getChildrenCount and getChild index the same list. getGroupView binds quantities, prices, costs
 * and messages. It also wires the thumbnail, menu and add-lot icons to listeners built for the
 * current item, and loads a thumbnail when batch info is present. The public flags and salesFilter
 * are read again on every group bind.
 */
package app.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ItemActionListener;
import app.backup.ActionClickListener;
import app.db.DocumentItem;
import app.db.LotItem;
import app.db.Product3;
import app.db.SaleDraft;
import app.db.SalesDocument;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.report.DoctoActions;
import app.ui.PopupMenuHandler;
import app.ui.RowClickListener;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class OrderItemExpandableAdapter extends BaseExpandableListAdapter {

    public final Context context;
    public final List groups;
    public final LayoutInflater inflater;

    public final DoctoActions lotService;
    public final ItemActionListener salesRepository;
    /**
     * Read on each group bind: true shows the cost block, false sets it GONE, so it takes no
     * space.
     */
    public boolean showCosts;
    public boolean showMessages;
    /**
     * Its companyId is read for any group that has batchInfo, so it must be set before such rows
     * are bound, or a NullPointerException follows.
     */
    public SalesDocument salesFilter;
    /**
     * Read on each group bind: true hides the add-lot icon with GONE, false shows it.
     */
    public boolean hideAddLot;

    public OrderItemExpandableAdapter(Context context, ItemActionListener salesRepository, DoctoActions
            lotService, List groups) {
        this.context = context;
        this.salesRepository = salesRepository;
        this.lotService = lotService;
        this.inflater = LayoutInflater.from(this.context);
        this.groups = groups;
    }

    /**
     * The group entry must be a DocumentItem. childPosition indexes its batches list directly, so
     * an out-of-range value throws IndexOutOfBoundsException.
     */
    public final Object getChild(int groupPosition, int childPosition) {
        return ((DocumentItem) this.groups.get(groupPosition)).batches.get(childPosition);
    }

    public final long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LotItem lotItem = (LotItem) this.getChild(groupPosition, childPosition);
        // A null lot entry skips binding and returns convertView as passed.
        if(lotItem == null){
            return convertView;
        }

        if(convertView == null) {
            // No holder is kept, so the child views are looked up again on every bind. Inflating
            // with a null parent means the root's layout params from the XML are not applied.
            convertView = this.inflater.inflate(R.layout.row_docto_lote, (ViewGroup) null);
        }

        TextView lotText = (TextView)convertView.findViewById(R.id.txt_lote);
        View soldIcon = convertView.findViewById(R.id.img_vendido);
        TextView validityText = (TextView)convertView.findViewById(R.id.txt_lote_validade);
        TextView quantityText = (TextView)convertView.findViewById(R.id.txt_lote_qtde);
        lotText.setText(lotItem.lot);
        validityText.setText(lotItem.validity.formatDate());
        // The quantity is formatted with the pattern "#,###,###.###", which groups thousands and
        // allows up to three optional decimals.
        quantityText.setText(PdfShareUtils.formatWithPattern("#,###,###.###", lotItem.quantity));
        byte soldVisibility;
        // When isExpired is true, the img_vendido view is made VISIBLE (0). Otherwise it is
        // INVISIBLE (4), so its space stays reserved.
        if(lotItem.isExpired()){
            soldVisibility = 0;
        }else{
            soldVisibility = 4;
        }

        soldIcon.setVisibility(soldVisibility);
        return convertView;
    }

    public final int getChildrenCount(int groupPosition) {
        return ((DocumentItem)this.groups.get(groupPosition)).batches.size();
    }

    public final Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public final int getGroupCount() {
        return this.groups.size();
    }

    public final long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DocumentItem item = (DocumentItem)this.groups.get(groupPosition);
        if(item == null) {
            return convertView;
        } else {
            View rowView = convertView;
            CompanyRowHolder holder;
            // The first bind inflates the row, attaching it to the parent only later, and stores
            // the looked-up views in a CompanyRowHolder tag. A recycled row reads that holder
            // back.
            if(convertView == null) {
                rowView = this.inflater.inflate(R.layout.row_es_docto, parent, false);
                holder = new CompanyRowHolder();
                ImageView groupIndicator = (ImageView)rowView.findViewById(R.id.img_group_indicador);
                rowView.findViewById(R.id.vw_left_marker);
                holder.thumbnail = (ImageView)rowView.findViewById(R.id.txt_nota_item_img);
                holder.menuIcon = (ImageView)rowView.findViewById(R.id.img_nota_item_menu);
                holder.addLotIcon = (ImageView)rowView.findViewById(R.id.img_add_lote);
                holder.costsLayout = rowView.findViewById(R.id.llcustos);
                holder.errorLayout = rowView.findViewById(R.id.ll_msg_erro_item);
                holder.errorText = (TextView)rowView.findViewById(R.id.txt_msg_erro_item);
                holder.referenceText = (TextView)rowView.findViewById(R.id.txt_nota_item_refer);
                holder.descriptionText = (TextView)rowView.findViewById(R.id.txt_nota_item_ds_mat);
                holder.supplierRefText = (TextView)rowView.findViewById(R.id.txt_nota_item_refer_forn);
                holder.quantityText = (TextView)rowView.findViewById(R.id.txt_nota_item_qtde);
                holder.totalText = (TextView)rowView.findViewById(R.id.txt_nota_item_valor_total_item);
                holder.unitPriceText = (TextView)rowView.findViewById(R.id.txt_prod_vlr_unit);
                holder.unitCostText = (TextView)rowView.findViewById(R.id.txt_nota_item_custo_unit);
                holder.profitText = (TextView)rowView.findViewById(R.id.txt_prod_perc_lucro);
                holder.saleValueText = (TextView)rowView.findViewById(R.id.txt_nota_item_valor_venda);
                TextView grossValueText = (TextView)rowView.findViewById(R.id.txt_nota_item_vlr_bruto);
                rowView.findViewById(R.id.row_desconto);
                rowView.setTag(holder);
            } else {
                holder = (CompanyRowHolder)rowView.getTag();
            }

            // The listeners are replaced on every bind, so the icons on a recycled row act on the
            // current item. ActionClickListener receives 2 and PopupMenuHandler 17, both as given.
            holder.thumbnail.setOnClickListener(new ActionClickListener(2, this, item));
            holder.menuIcon.setOnClickListener(new PopupMenuHandler(17, this, item));
            ImageView addLotIcon = holder.addLotIcon;
            byte addLotVisibility;
            if(this.hideAddLot) {
                addLotVisibility = 8;
            } else {
                addLotVisibility = 0;
            }

            addLotIcon.setVisibility(addLotVisibility);
            // Unlike the other two listeners, RowClickListener also receives the group position.
            holder.addLotIcon.setOnClickListener(new RowClickListener(this, item, groupPosition));
            View costsLayout = holder.costsLayout;
            byte costsVisibility;
            if(this.showCosts) {
                costsVisibility = 0;
            } else {
                costsVisibility = 8;
            }

            costsLayout.setVisibility(costsVisibility);
            // Quantity and profit use patterns with up to four optional decimals. Unit price and
            // cost use "#,###,##0.00##", which keeps two decimals and allows up to four. The total
            // goes through formatCurrency.
            holder.quantityText.setText(PdfShareUtils.formatWithPattern("#,###,##0.####", item.quantity));
            holder.unitPriceText.setText(PdfShareUtils.formatWithPattern
                    ("#,###,##0.00##", item.unitPrice));
            holder.totalText.setText(PdfShareUtils.formatCurrency(item.totalValue));
            holder.unitCostText.setText(PdfShareUtils.formatWithPattern
                    ("#,###,##0.00##", item.unitCost));
            holder.profitText.setText(PdfShareUtils.formatWithPattern
                    ("#,###,##0.####", item.profitPercent));
            // The value shown in the sale-value field is the item's taxValue, formatted by
            // formatDecimal.
            holder.saleValueText.setText(PdfShareUtils.formatDecimal(item.taxValue));
            ArrayList messages = item.extras;
            int errorVisibility;
            // The error block is shown only when extras has at least one entry; otherwise it is
            // GONE.
            if(messages.size() > 0) {
                errorVisibility = 0;
            } else {
                errorVisibility = 8;
            }

            holder.errorLayout.setVisibility(errorVisibility);
            StringBuilder builder = new StringBuilder();
            Iterator iterator = messages.iterator();

            // one message per line
            while(iterator.hasNext()) {
                CharSequence message = (CharSequence)iterator.next();
                builder.append(message);
                // A separator is added only when another message follows. So ["A", "B"] becomes
                // "A\nB" with no trailing newline, and an empty list leaves the text empty.
                if(iterator.hasNext()) {
                    builder.append("\n");
                }
            }

            holder.errorText.setText(builder.toString());
            SaleDraft batchInfo = item.batchInfo;
            // Without batchInfo, the reference, description, supplier reference and thumbnail are
            // not rebound, so a recycled row keeps what it showed before.
            if(batchInfo != null) {
                holder.referenceText.setText(batchInfo.clientDocument);
                String clientName = item.batchInfo.clientName;

                holder.descriptionText.setText(clientName);
                // "CFRFCP" is passed as given, together with the sale id and the company id from
                // salesFilter.
                holder.supplierRefText.setText(SalesUtils.getPriceDescription("CFRFCP", batchInfo.saleId,  salesFilter.companyId));
                // The thumbnail file path comes from productMediaPath applied to createdAt. The
                // request sets the empty-product drawable as its placeholder before loading into
                // the thumbnail.
                File mediaFile = new File(Product3.productMediaPath(batchInfo.createdAt));
                ImageRequest request = ImageLoader.get().load(mediaFile);
                request.placeholder(R.drawable.img_avatar_produto_vazio);
                request.into(holder.thumbnail);
            }

            return rowView;
        }
    }

    public final boolean hasStableIds() {
        return true;
    }

    /**
     * Returning true lets child (lot) rows take selection and click events.
     */
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
