/*
 * Adapts a list of four record kinds to row views, and the constructor overload picks the kind. A
 * MultiListener source gives flex installments, the plain resource constructor gives price grades,
 * a ClickHandler source gives sales rep loads, and a MultiListener with a byte gives route items.
 * getView inflates the kind's layout only when no recycled view arrives and caches its views in a
 * holder stored as the row tag. On every call it then refills the texts, visibility and listeners.
 * Each overflow icon gets a new listener bound to this adapter and the record.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.CancelCallback;
import app.db.Installment2;
import app.db.PriceGrade;
import app.db.RotaItem;
import app.db.SalesRepSummary;
import app.ui2.PdfShareUtils;
import app.ui4.OverflowMenuHandler;
import app.ui4.ProductListHolder;
import app.ui4.ResumoItemHolder;
import app.ui4.ViewHolder;
import app.report.ClickHandler;
import app.report.MultiListener;

import com.lannotro.vendas.R;

import java.util.Locale;

/**
 * ArrayAdapter for four row types (grade, load, flex and route rows),
 * chosen by the constructor. Uses the ViewHolder pattern.
 */
public final class RowAdapter2 extends ArrayAdapter {

    /**
     * Fixed per instance. It also decides which holder class a recycled row's tag is cast to.
     */
    public final int rowType;

    /**
     * Stored by three of the constructors. The resource constructor leaves it null.
     */
    public CancelCallback source;
    public Context context;
    /**
     * Created once from the context's LAYOUT_INFLATER_SERVICE by every constructor except the
     * resource one.
     */
    public LayoutInflater inflater;
    /**
     * A MultiListener source selects row type 2.
     */
    public RowAdapter2(Context context, MultiListener source) {
        super(context, 0);

        int variant = 2;

        this.rowType = variant;
        this.context = context;
        this.source = source;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Sets only rowType 0. The context, source and inflater fields stay null here.
     */
    public RowAdapter2( Context context, int resource ){
        super( context, resource );

        int variant = 0;

        this.rowType = variant;

    }
/**
 * A ClickHandler source selects row type 1.
 */
public RowAdapter2(Context context, ClickHandler source) {
        super(context, 0);

        int variant = 1;

        this.rowType = variant;
        this.context = context;
        this.source = source;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // The byte parameter only selects the route row type
    public RowAdapter2(Context context, MultiListener source, byte marker) {
        super(context, 0);

        int variant = 3;

        this.rowType = variant;
        this.context = context;
        this.source = source;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int variant, View row, ViewGroup parent) {
        switch (rowType) {

        case 1: {
                SalesRepSummary record = (SalesRepSummary) getItem(variant);
                // A null item returns the incoming view unchanged, which may itself be null.
                if (record == null)
                    break;

                ViewHolder holder;
                if (row == null) {
                    row = inflater.inflate(R.layout.row_carga, parent, false);

                    holder = new ViewHolder();
                    holder.labelSigla = (TextView) row.findViewById(R.id.txt_row_idcarga);
                    holder.labelNome = (TextView) row.findViewById(R.id.txt_row_ds_carga);
                    holder.flagImage = (TextView) row.findViewById(R.id.txt_row_toque_incluir);
                    holder.markerView = (TextView) row.findViewById(R.id.txt_qtde_itens);
                    holder.iconImage = (ImageView) row.findViewById(R.id.img_rota_acesso_rapido);
                    holder.selectImage = (ImageView) row.findViewById(R.id.img_menu_overflow);
                    holder.unselectImage = (ImageView) row.findViewById(R.id.img_integrado_web);

                    row.setTag(holder);
                } else {
                    holder = (ViewHolder) row.getTag();
                }

                // A new listener is set on every bind, because a recycled view would otherwise
                // keep the previous record's listener.
                holder.selectImage.setOnClickListener(new OverflowMenuHandler(this, this, record));
                holder.labelSigla.setText(String.valueOf(record.id));
                holder.labelNome.setText(record.description);
                // A load with no items shows the tap-to-include hint and an empty count. For
                // example, itemCount 5 hides the hint and shows 5.
                holder.flagImage.setVisibility(record.itemCount == 0 ? View.VISIBLE : View.GONE);
                holder.markerView
                        .setText(record.itemCount == 0 ? ""
                                : String.format(Locale.US, "%d", record.itemCount));
                // INVISIBLE, not GONE, keeps the icon's space so columns stay aligned. visible
                // and webId must not be null.
                holder.iconImage.setVisibility(record.visible.equals("S")
                        ? View.VISIBLE : View.INVISIBLE);
                // An empty sidCarga hides the web integration image.
                holder.unselectImage.setVisibility(record.sidCarga.equals("")
                        ? View.GONE : View.VISIBLE);

                break;
            }

            case 3: {
                RotaItem row_0 = (RotaItem) getItem(variant);
                if (row_0 == null)
                    break;

                ResumoItemHolder holder;
                if (row == null) {
                    row = inflater.inflate(R.layout.row_rota, parent, false);

                    holder = new ResumoItemHolder();
                    holder.titulo = (TextView) row.findViewById(R.id.txt_row_ds_rota);
                    holder.subtitulo = (TextView) row
                            .findViewById(R.id.txt_row_toque_incluir);
                    holder.valor = (TextView) row.findViewById(R.id.txt_visitados);
                    holder.icone3 = (ImageView) row.findViewById(R.id.img_rota_acesso_rapido);
                    holder.icone1 = (ImageView) row.findViewById(R.id.img_menu_overflow_rota);
                    holder.icone2 = (ImageView) row.findViewById(R.id.img_integrado_web);

                    row.setTag(holder);
                } else {
                    holder = (ResumoItemHolder) row.getTag();
                }

                holder.icone1.setOnClickListener(new OverflowMenuHandler(this, this, row_0));
                holder.titulo.setText(row_0.description);
                holder.subtitulo.setVisibility(row_0.itemCount == 0 ? View.VISIBLE : View.GONE);
                // Shows visited over total: 3 visited out of 8 gives 3/8. Locale.US keeps the
                // digits ASCII.
                holder.valor.setText(String.format(Locale.US, "%d/%d", row_0.visitedCount,
                        row_0.itemCount));
                // Only the exact value "S" shows the quick access icon. Any other value leaves its
                // space reserved.
                holder.icone3.setVisibility(row_0.quickAccess.equals("S")
                        ? View.VISIBLE : View.INVISIBLE);
                // An empty webId hides the web integration image.
                holder.icone2.setVisibility(row_0.webId.equals("")
                        ? View.GONE : View.VISIBLE);

                break;
            }

            case 2: {
                Installment2 record_0 = (Installment2) getItem(variant);
                if (record_0 == null)
                    break;

                ProductListHolder holder;
                if (row == null) {
                    row = inflater.inflate(R.layout.row_flex, parent, false);

                    holder = new ProductListHolder();
                    holder.reference = (TextView) row.findViewById(R.id.txt_row_ds_flex);
                    holder.name = (TextView) row.findViewById(R.id.txt_row_vlr_flex);
                    holder.price = (TextView) row.findViewById(R.id.txt_row_flex_desde);
                    holder.stock = (TextView) row.findViewById(R.id.txt_row_flex_ate);
                    holder.photo = (ImageView) row.findViewById(R.id.img_menu_overflow);
                    holder.badge = (ImageView) row.findViewById(R.id.img_integrado_web);

                    row.setTag(holder);
                } else {
                    holder = (ProductListHolder) row.getTag();
                }

                // The overflow listener takes code 19 and the installment.
                holder.photo.setOnClickListener(new PopupMenuHandler(19, this, record_0));
                holder.reference.setText(record_0.label);
                holder.price.setText(record_0.principal.format(false));
                holder.stock.setText(record_0.fees.format(false));
                // An empty dueDate (sidflex) hides the integration badge.
                holder.badge.setVisibility(record_0.dueDate.equals("") ? View.GONE : View.VISIBLE);
                // paidValue is shown with 2 decimals, and the same value picks the background
                // colour through FlexTotals.getColor.
                holder.name.setText( PdfShareUtils.formatNumber( 2, record_0.paidValue ));
                holder.name.setBackgroundResource( FlexTotals.getColor( record_0.paidValue ));

                break;
            }

            default: {
                    final PriceGrade rec = (PriceGrade) getItem(variant);
                    if (rec == null) break;

                    final GradeRowHolder h;
                    if (row == null) {
                        row = inflater.inflate(R.layout.row_grade, parent, false);
                        h = new GradeRowHolder();
                        h.description = row.findViewById( R.id.txt_row_grade_ds_grade);
                        h.hint        = row.findViewById(R.id.txt_row_toque_incluir);
                        h.menu      = row.findViewById(R.id.img_menu_overflow_grade);
                        row.setTag(h);
                    } else {
                        h = (GradeRowHolder) row.getTag();
                    }
                    h.description.setText(rec.name);

                    // An empty itemsInfo falls back to the tap-to-include text. itemsInfo
                    // must not be null.
                    h.hint.setText(rec.itemsInfo.length() == 0 ? context.getString(R.string.toque_para_incluir_itens)
                                    : rec.itemsInfo);
                    // The overflow listener takes code 9 and the grade.
                    h.menu.setOnClickListener(
                            new PopupMenuHandler(9, this, rec));

                    break;
            }
                }
            // Returns the bound row, or the incoming view when the item was null.
            return row;
        }

}
