/*
 * Feeds an Android list with rows for one of several record kinds, chosen by the int type fixed at
 * construction. getItem and getView both switch on that type to cast each entry to its class,
 * inflate the matching row layout and bind its text. Types 1, 4, 6, 7 and the default branch share
 * one row layout. Each getView branch reuses a recycled row through the holder kept in its tag. It
 * shows the left marker only on the row at selectedPosition, a public field read on every bind.
 */
package app.ui4;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.db.Brand;
import app.db.Category;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.Product3;
import app.db.SalesSummary;
import app.db.Salesperson;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.finan.FinanViewBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MultiTypeListAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    /**
     * The caller's list is stored as passed, not copied. Each entry must be of the class its type
     * expects, or getItem and getView throw ClassCastException.
     */
    public final List items;
    /**
     * The mapping is 0 Category, 1 PaymentTerms, 2 Conta, 3 FinanViewBase, 4 PaymentMethod, 5
     * Product3, 6 Brand, 7 SalesSummary. 8 and any other value fall through to Salesperson.
     */
    public final int type;
    /**
     * Index of the highlighted row. The starting -1 matches no position, so no marker shows until
     * this is set.
     */
    public int selectedPosition = -1;

    /**
     * Every branch stores the same list and inflater, so the type only changes the later casting
     * and layout choice. "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. Type 3
     * passed here takes the default branch and is stored as 3.
     */
    public MultiTypeListAdapter(Context context, ArrayList items, int type) {
        this.type = type;
        switch(type) {
            case 1:
                this.items = items;
                this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
                return;
            case 2:
                this.items = items;
                this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
                return;
            case 6:
                this.items = items;
                this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
                return;
            case 7:
                this.items = items;
                this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
                return;
            case 8:
                this.items = items;
                this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
                return;
            case 5:
                this.items = items;
                this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
                return;
            case 4:
                this.items = items;
                this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
                return;
            default:
                this.items = items;
                this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        }
    }

    /**
     * Fixes the type to 3, so rows are bound as FinanViewBase entries.
     */
    public MultiTypeListAdapter(FragmentActivity activity, ArrayList items) {
        this.type = 3;
        this.items = items;
        this.inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
    }

    /**
     * Every branch returns the list size whatever the type, so an empty list gives 0 rows.
     */
    public final int getCount() {
        switch(this.type) {
            case 2:
                return this.items.size();
            case 0:
                return this.items.size();
            case 7:
                return this.items.size();
            case 5:
                return this.items.size();
            case 1:
                return this.items.size();
            case 3:
                return this.items.size();
            case 4:
                return this.items.size();
            case 6:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    /**
     * The cast only checks the entry's class; an entry of the wrong class throws
     * ClassCastException here. An index outside the list throws IndexOutOfBoundsException.
     */
    public final Object getItem(int position) {
        switch(this.type) {
            case 0:
                return (Category)this.items.get(position);
            case 7:
                return (SalesSummary)this.items.get(position);
            case 5:
                return (Product3)this.items.get(position);
            case 4:
                return (PaymentMethod)this.items.get(position);
            case 1:
                return (PaymentTerms)this.items.get(position);
            case 3:
                return (FinanViewBase)this.items.get(position);
            case 2:
                return (Conta)this.items.get(position);
            case 6:
                return (Brand)this.items.get(position);
            default:
                return (Salesperson)this.items.get(position);
        }
    }

    /**
     * A row's id is just its position, so ids shift when entries are inserted or removed.
     */
    public final long getItemId(int position) {
        return (long) position;
    }

    /**
     * The adapter keeps the base class's single view type. That works because one instance binds
     * only one record kind, so a recycled row's tag is always the holder class its branch casts
     * to.
     */
    public final View getView(int position, View itemView, ViewGroup parent) {
        LayoutInflater layoutInflater = this.inflater;
        List list = this.items;
        View rowView;
        Salesperson salesper;
        ValueViewHolder row;
        PaymentTerms payTerms;
        MarcadorHolder mHolder;
        PaymentMethod payMethod;
        BotaoHolder bHolder2;
        ListRowHolder rHolder;
        Category category;
        ContaRowViewHolder cHolder;
        Product3 resProd;
        ImagemHolder iHolder;
        TitleViewHolder titleHolder;
        BaixaViewHolder baiViHolder;
        Conta conta;
        LabelViewHolder labelHolder;
        Brand brand;
        // Holds a View visibility code. 0 (VISIBLE) marks the selected row; 4 (INVISIBLE) hides
        // the marker but keeps its space, so the row text does not shift between selected and
        // unselected rows.
        byte visibility;
        switch(this.type) {
            case 0:
                category = (Category)list.get(position);
                // A null entry skips binding and returns itemView as passed, which is null when no
                // row was recycled.
                if(category == null) {
                    return itemView;
                }

                // On first use the row is inflated with attachToRoot false, because the list
                // attaches it itself. The child views are found once and stored as the tag;
                // recycled rows just read that holder back.
                if(itemView == null) {
                    rowView = layoutInflater.inflate(R.layout.row_catfinan_ordenacao, parent, false);
                    cHolder = new ContaRowViewHolder();
                    cHolder.nameView = (TextView)rowView.findViewById(R.id.txt_row_catfinan_dscat);
                    cHolder.groupView = (TextView)rowView.findViewById(R.id.txt_row_nivel);
                    cHolder.markerView = rowView.findViewById(R.id.vw_left_marker);
                    rowView.setTag(cHolder);
                } else {
                    rowView = itemView;
                    cHolder = (ContaRowViewHolder)itemView.getTag();
                }

                // maxValue both prefixes the text and sets the indent: groupView is maxValue * 45
                // pixels wide. With maxValue 2 and name "Sales", the text is "2 Sales " and the
                // spacer is 90 px.
                cHolder.nameView.setText(category.maxValue + " " + category.categoryName + " ");
                cHolder.groupView.setWidth(category.maxValue * 45);
                if(position == this.selectedPosition) {
                    visibility = 0;
                } else {
                    visibility = 4;
                }

                cHolder.markerView.setVisibility(visibility);
                return rowView;
            case 7:
                // A SalesSummary row shows only the title buildTitle returns, on the shared
                // single-text layout.
                SalesSummary salesS = (SalesSummary)list.get(position);
                if(salesS == null) {
                    return itemView;
                }

                if(itemView == null) {
                    rowView = layoutInflater.inflate(R.layout.row_forma_cobranca_ordenacao, parent, false);
                    titleHolder = new TitleViewHolder();
                    titleHolder.markerView = rowView.findViewById(R.id.vw_left_marker);
                    titleHolder.titleView = (TextView)rowView.findViewById(R.id.txt_row_ds);
                    rowView.setTag(titleHolder);
                } else {
                    rowView = itemView;
                    titleHolder = (TitleViewHolder)itemView.getTag();
                }

                titleHolder.titleView.setText(salesS.buildTitle());
                if(position == this.selectedPosition) {
                    visibility = 0;
                } else {
                    visibility = 4;
                }

                titleHolder.markerView.setVisibility(visibility);
                return rowView;
            case 5:
                resProd = (Product3)list.get(position);
                if(resProd == null) {
                    return itemView;
                }

                if(itemView == null) {
                    rowView = layoutInflater.inflate(R.layout.row_imagem_ordenacao, parent, false);
                    iHolder = new ImagemHolder();
                    iHolder.divisor = rowView.findViewById(R.id.vw_left_marker);
                    iHolder.imagem = (ImageView)rowView.findViewById(R.id.thumbnail);
                    iHolder.texto = (TextView)rowView.findViewById(R.id.txt_row_ds);
                    rowView.setTag(iHolder);
                } else {
                    rowView = itemView;
                    iHolder = (ImagemHolder)itemView.getTag();
                }

                // getMediaPath gives a local file path. When that file is missing, the
                // empty-product drawable is set so a recycled row does not keep another product's
                // picture.
                File imageFile = new File(resProd.getMediaPath());
                if(imageFile.exists()) {
                    Uri imageUri = Uri.fromFile(imageFile);
                    // Clearing the bitmap first also resets the ImageView's stored URI.
                    // setImageURI then loads the file again even when the recycled row last showed
                    // the same path.
                    iHolder.imagem.setImageBitmap(null);
                    iHolder.imagem.setImageURI(imageUri);
                } else {
                    iHolder.imagem.setImageResource(R.drawable.img_avatar_produto_vazio);
                }

                // The text comes from PdfShareUtils.firstNonEmpty, with title passed first and
                // summary second.
                iHolder.texto.setText(PdfShareUtils.firstNonEmpty(resProd.title, resProd.summary));
                if(position == this.selectedPosition) {
                    visibility = 0;
                } else {
                    visibility = 4;
                }

                iHolder.divisor.setVisibility(visibility);
                return rowView;
            case 1:
                payTerms = (PaymentTerms)list.get(position);
                if(payTerms == null) {
                    return itemView;
                }

                if(itemView == null) {
                    rowView = layoutInflater.inflate(R.layout.row_forma_cobranca_ordenacao, parent, false);
                    mHolder = new MarcadorHolder();
                    mHolder.marcador = rowView.findViewById(R.id.vw_left_marker);
                    mHolder.texto = (TextView)rowView.findViewById(R.id.txt_row_ds);
                    rowView.setTag(mHolder);
                } else {
                    rowView = itemView;
                    mHolder = (MarcadorHolder)itemView.getTag();
                }

                // The alias and the name are joined by one space; by Java string concatenation, a
                // null alias or name prints as "null".
                mHolder.texto.setText(payTerms.alias + " " + payTerms.name);
                if(position == this.selectedPosition) {
                    visibility = 0;
                } else {
                    visibility = 4;
                }

                mHolder.marcador.setVisibility(visibility);
                return rowView;
            case 3:
                FinanViewBase baixaVi = (FinanViewBase)list.get(position);
                if(baixaVi == null) {
                    return itemView;
                }

                if(itemView == null) {
                    rowView = layoutInflater.inflate(R.layout.row_finanview_ordenacao, parent, false);
                    baiViHolder = new BaixaViewHolder();
                    baiViHolder.iconView = (ImageView)rowView.findViewById(R.id.img_icone);
                    baiViHolder.dateView = (TextView)rowView.findViewById(R.id.txt_row_conta_nome);
                    baiViHolder.markerView = rowView.findViewById(R.id.vw_left_marker);
                    baiViHolder.badgeView = (ImageView)rowView.findViewById(R.id.img_view);
                    rowView.setTag(baiViHolder);
                } else {
                    rowView = itemView;
                    baiViHolder = (BaixaViewHolder)itemView.getTag();
                }

                // A FinanViewBase row shows its own icon resource and title. Its badge is chosen
                // by isVisibleNow: the visible drawable when true, the invisible one when false.
                baiViHolder.iconView.setImageResource(baixaVi.iconRes);
                baiViHolder.dateView.setText(baixaVi.title);
                if(position == this.selectedPosition) {
                    visibility = 0;
                } else {
                    visibility = 4;
                }

                baiViHolder.markerView.setVisibility(visibility);
                baiViHolder.badgeView.setImageResource(baixaVi.isVisibleNow()?R.drawable.img_menu_visible:R.drawable.img_menu_invisible);
                return rowView;
            case 2:
                // A Conta row puts nome in the primary text and perfil in the secondary text, on
                // its own layout.
                conta = (Conta)list.get(position);
                if(conta == null) {
                    return itemView;
                }

                if(itemView == null) {
                    rowView = layoutInflater.inflate(R.layout.row_conta_ordenacao, parent, false);
                    rHolder = new ListRowHolder();
                    rHolder.rowView = rowView.findViewById(R.id.vw_left_marker);
                    rHolder.primaryText = (TextView)rowView.findViewById(R.id.txt_row_conta_nome);
                    rHolder.secondaryText = (TextView)rowView.findViewById(R.id.txt_row_conta_grupo);
                    rHolder.iconView = (ImageView)rowView.findViewById(R.id.img_view);
                    rowView.setTag(rHolder);
                } else {
                    rowView = itemView;
                    rHolder = (ListRowHolder)itemView.getTag();
                }

                rHolder.primaryText.setText(conta.nome);
                rHolder.secondaryText.setText(conta.perfil);
                if(position == this.selectedPosition) {
                    visibility = 0;
                } else {
                    visibility = 4;
                }

                rHolder.rowView.setVisibility(visibility);
                // Here the badge follows isOculto, so true selects the invisible drawable and
                // false the visible one.
                rHolder.iconView.setImageResource(conta.isOculto()?R.drawable.img_menu_invisible:R.drawable.img_menu_visible);
                // A new TaggedClickListener is set on every bind, so a recycled row's icon acts on
                // the Conta shown now, not the one the row was built for. The 1 is passed as
                // given.
                rHolder.iconView.setOnClickListener(new TaggedClickListener(conta, 1));
                return rowView;
            case 6:
                brand = (Brand)list.get(position);
                if(brand == null) {
                    return itemView;
                }

                if(itemView == null) {
                    rowView = layoutInflater.inflate(R.layout.row_forma_cobranca_ordenacao, parent, false);
                    labelHolder = new LabelViewHolder();
                    labelHolder.markerView = rowView.findViewById(R.id.vw_left_marker);
                    labelHolder.labelView = (TextView)rowView.findViewById(R.id.txt_row_ds);
                    rowView.setTag(labelHolder);
                } else {
                    rowView = itemView;
                    labelHolder = (LabelViewHolder)itemView.getTag();
                }

                // Brand rows show the reference, a space and brandName on the shared single-text
                // layout.
                labelHolder.labelView.setText(brand.reference + " " + brand.brandName);
                if(position == this.selectedPosition) {
                    visibility = 0;
                } else {
                    visibility = 4;
                }

                labelHolder.markerView.setVisibility(visibility);
                return rowView;
            case 4:
                payMethod = (PaymentMethod)list.get(position);
                if(payMethod == null) {
                    return itemView;
                }

                if(itemView == null) {
                    rowView = layoutInflater.inflate(R.layout.row_forma_cobranca_ordenacao, parent, false);
                    bHolder2 = new BotaoHolder();
                    bHolder2.marcador = rowView.findViewById(R.id.vw_left_marker);
                    bHolder2.texto = (TextView)rowView.findViewById(R.id.txt_row_ds);
                    rowView.setTag(bHolder2);
                } else {
                    rowView = itemView;
                    bHolder2 = (BotaoHolder)itemView.getTag();
                }

                // PaymentMethod rows show the reference and the label, joined by a space.
                bHolder2.texto.setText(payMethod.reference + " " + payMethod.label);
                if(position == this.selectedPosition) {
                    visibility = 0;
                } else {
                    visibility = 4;
                }

                bHolder2.marcador.setVisibility(visibility);
                return rowView;
            // Handles type 8 and any value without its own case, binding the entry as a
            // Salesperson.
            default:
                salesper = (Salesperson)list.get(position);
                if(salesper == null) {
                    return itemView;
                }

                if(itemView == null) {
                    rowView = layoutInflater.inflate(R.layout.row_forma_cobranca_ordenacao, parent, false);
                    row = new ValueViewHolder();
                    row.markerView = rowView.findViewById(R.id.vw_left_marker);
                    row.valueView = (TextView)rowView.findViewById(R.id.txt_row_ds);
                    rowView.setTag(row);
                } else {
                    rowView = itemView;
                    row = (ValueViewHolder)itemView.getTag();
                }

                // The name comes from getNameOrDefault, after the salesperson's reference and a
                // space.
                row.valueView.setText(salesper.reference + " " + salesper.getNameOrDefault());
                if(position == this.selectedPosition) {
                    visibility = 0;
                } else {
                    visibility = 4;
                }

                row.markerView.setVisibility(visibility);
                return rowView;
        }
    }
}
