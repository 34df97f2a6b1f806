/*
 * Binds two kinds of list rows, picked once by the viewType given to the constructor. Type 0 shows
 * invoices (DueDateChecker items) with due date, amount, overdue days, a pay button and a coloured
 * status badge. Any other type shows payment titles with account, company, due date, value,
 * overdue days and icons. Both branches inflate a row only when no recycled view is passed in, and
 * they keep a holder object in the view's tag so reused rows skip findViewById. Title selection
 * comes from the inherited selected map, keyed by title id.
 */
package app.ui4;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.backup.ActionClickListener;
import app.db.Company;
import app.db.PaymentTitle;
import app.util.SqlBuilder;
import app.report.ActionClickListener2;
import app.ui3.DueDateChecker;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.RatingView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class ListItemAdapter extends SelectableArrayAdapter {
    /**
     * Fixed at construction; getView branches on it for every row.
     */
    public final int viewType;
    public final LayoutInflater inflater;
    /**
     * Assigned only when viewType is 1; the title branch casts it to Context for the no-company
     * label, so title rows depend on that constructor path.
     */
    public Object context;

    public ListItemAdapter(Context context, int viewType) {
        super(context, 0);
        this.viewType = viewType;
        switch (viewType) {
            case 1:
                this.context = context;
                // Type 1 gets the inflater from the layout_inflater system service, the same
                // service LayoutInflater.from reads for the other types.
                this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                return;

            default:
                this.inflater = LayoutInflater.from(context);
                return;
        }
    }

    /**
     * Styles a status badge from an ARGB colour. -1 (Color.WHITE) gives a plain white background,
     * -256 (Color.YELLOW) the alert border, -16711936 (Color.GREEN) the positive border, and any
     * other value, for example -65536 (Color.RED), the negative border. The text colour is derived
     * from the same value through SalesUtils.contrastColor, and padding is fixed at 15 px
     * horizontally and 3 px vertically.
     */
    public static void applyStatusStyle(TextView textView, String string, int colorFlexAlerta) {
        if (colorFlexAlerta != -1) {
            textView.setBackgroundResource(-256 == colorFlexAlerta ? R.drawable.border_ui_flex_alerta : -16711936 == colorFlexAlerta ? R.drawable.border_ui_flex_positivo : R.drawable.border_ui_flex_negativo);
        } else {
            textView.setBackgroundColor(Color.WHITE);
        }

        textView.setText(string);
        textView.setPadding(15, 3, 15, 3);
        textView.setTextColor(SalesUtils.contrastColor(colorFlexAlerta));
    }

    @Override
    public final View getView(int position, View view, ViewGroup parentView) {
        TextView accBalanceView;
        ViewGroup parent = parentView;
        switch (this.viewType) {
            case 0:
                DueDateChecker item = (DueDateChecker) getItem(position);
                if (item != null) {
                    FaturaViewHolder faturaViewHolder;
                    View convertView = view;
                    // A null view means nothing to recycle: row_fatura is inflated and its views
                    // are cached in a new holder; otherwise the holder stored in the tag is
                    // reused.
                    if (view == null) {
                        convertView = this.inflater.inflate(R.layout.row_fatura, parent, false);
                        faturaViewHolder = new FaturaViewHolder();
                        faturaViewHolder.dateView = (TextView) convertView.findViewById(R.id.txtdt_venc);
                        faturaViewHolder.valueView = (TextView) convertView.findViewById(R.id.txtvlr_fat);
                        faturaViewHolder.daysView = (TextView) convertView.findViewById(R.id.txt_dias_vencidos);
                        faturaViewHolder.statusView = (TextView) convertView.findViewById(R.id.txt_status);
                        faturaViewHolder.payButton = (TextView) convertView.findViewById(R.id.btnpagar);
                        convertView.setTag(faturaViewHolder);
                    } else {
                        faturaViewHolder = (FaturaViewHolder) convertView.getTag();
                    }
                    faturaViewHolder.dateView.setText(item.startDate.formatDayMonth());
                    String valueString = PdfShareUtils.formatCurrency(item.amount);
                    faturaViewHolder.valueView.setText(valueString);
                    // 0 is View.VISIBLE and 8 is View.GONE. The overdue-days text shows only for
                    // an open (A) invoice that isExpired, so paid or cancelled invoices hide it
                    // even when they are past due.
                    int exp = item.isExpired() && "A".equals(item.notes) ? 0 : 8;
                    accBalanceView = faturaViewHolder.daysView;
                    accBalanceView.setVisibility(exp);
                    // Days elapsed since the due date (at midnight)
                    Date todayDate = DateValue.todayDate();
                    Calendar c = Calendar.getInstance();
                    // The due date is passed with field 11 (Calendar.HOUR_OF_DAY) and 0; the next
                    // lines clear minutes, seconds and milliseconds.
                    SqlBuilder.setCalendarField((Date) item.startDate.value, c, 11, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    // The millisecond gap is divided by 86,400,000 (one day) and rounded. A
                    // 23-hour gap across a daylight-saving change still counts as 1 day, and
                    // 172,800,000 ms gives 2. A due date after today yields 0 or a negative count.
                    long val = Math.round((todayDate.getTime() - c.getTimeInMillis()) / 86400000.0);
                    // Exactly 1 picks the singular resource; 0, negative counts and 2 or more use
                    // the plural one.
                    String stringResource = val == 1L
                            ? String.format(Locale.US, VMApp.currentApp.getString(R.string.d_dia_vencido), val)
                            : String.format(Locale.US, VMApp.currentApp.getString(R.string.d_dias_vencido), val);
                    accBalanceView.setText(stringResource);
                    ActionClickListener2 clickListener = new ActionClickListener2(2);
                    View convertView1 = faturaViewHolder.payButton;
                    convertView1.setOnClickListener(clickListener);
                    // The pay button is VISIBLE (0) only for open invoices. Otherwise it is
                    // INVISIBLE (4), which keeps its space in the row layout.
                    convertView1.setVisibility("A".equals(item.notes) ? 0 : 4);

                    // A view keeps a single click listener, so pay clicks are handled by this
                    // ActionClickListener in mode 4, which receives this adapter and the invoice.
                    convertView1.setOnClickListener(new ActionClickListener(4, this, item));
                    // Status codes: A = open, C = cancelled, P = paid
                    int val2 = -1;
                    String notes = item.notes;
                    switch (notes) {
                        case "A":
                            val2 = 0;
                            break;
                        case "C":
                            val2 = 1;
                            break;
                        case "P":
                            val2 = 2;
                            break;
                    }

                    TextView textView = faturaViewHolder.statusView;
                    // Codes other than A, C and P leave val2 at -1 and reach the default branch,
                    // which shows the raw code as text without calling applyStatusStyle.
                    switch (val2) {
                        case 0:
                            // Open invoices show VENCIDA on red (-65536) when isExpired, else
                            // PENDENTE on yellow (-256), which applyStatusStyle maps to the alert
                            // border.
                            String name = item.isExpired() ? "VENCIDA" : "PENDENTE";
                            int color = item.isExpired() ? -65536 : -256;
                            applyStatusStyle(textView, name, color);
                            return convertView;
                        case 1:
                            // -1 selects the white background in applyStatusStyle.
                            applyStatusStyle(textView, "CANCELADO", -1);
                            break;
                        case 2:
                            applyStatusStyle(textView, "PAGO", -16711936);
                            break;
                        default:
                            faturaViewHolder.statusView.setText(item.notes);
                            break;
                    }
                    return convertView;
                }
                break;
            default:
                // Every viewType other than 0 binds PaymentTitle rows into a PriceTableItem holder
                // built from row_titulo2.
                PaymentTitle titulo = (PaymentTitle) getItem(position);
                if (titulo != null) {
                    final PriceTableItem holder;
                    if (view == null) {
                        view = this.inflater.inflate(R.layout.row_titulo2, parent, false);
                        holder = new PriceTableItem();
                        holder.accountNameView = (TextView) view.findViewById(R.id.txt_titulo_conta_nome);
                        holder.accountGroupView = (TextView) view.findViewById(R.id.txt_titulo_conta_grupo);
                        holder.ratingView = (RatingView) view.findViewById(R.id.ll_rating);
                        holder.nameView = (TextView) view.findViewById(R.id.txt_titulo_nome);
                        holder.orderNumberView = (TextView) view.findViewById(R.id.txt_titulo_nro_pedido);
                        holder.dueDateView = (TextView) view.findViewById(R.id.txt_titulo_dt_vencim);
                        holder.valueView = (TextView) view.findViewById(R.id.txt_titulo_vlr_titulo);
                        holder.daysView = (TextView) view.findViewById(R.id.txt_dias_vencidos);
                        holder.leftMarker = view.findViewById(R.id.vw_left_marker);
                        holder.badgeView = (CircleImageView) view.findViewById(R.id.txt_row_titulos_badge);
                        holder.boletoImage = (ImageView) view.findViewById(R.id.img_boleto);
                        holder.smsImage = (ImageView) view.findViewById(R.id.img_sms);
                        view.setTag(holder);
                    } else {
                        holder = (PriceTableItem) view.getTag();
                    }
                    long part = titulo.titleId;
                    // Titles whose titleId is a key of the inherited selected map show the left
                    // marker; the rest hide it with GONE.
                    boolean binder = this.selected.containsKey(part);
                    View view1 = holder.leftMarker;
                    int visibility = binder ? 0 : 8;
                    view1.setVisibility(visibility);
                    holder.accountNameView.setText(titulo.getConta().getName());
                    holder.accountGroupView.setText(titulo.getConta().group);
                    // The rating stars appear only for receivable titles whose payment condition
                    // has a creditRatio above 0.
                    holder.ratingView.setVisibility(titulo.isReceita() && titulo.getCondicao().creditRatio > 0.0f ? 0 : 8);

                    holder.ratingView.setStars(titulo.getCondicao().creditRatio);
                    TextView textView1 = holder.nameView;
                    Company empresa = titulo.company;
                    // A title without a company shows the sem_empresa string; otherwise
                    // nameOrDefault supplies the label.
                    String format = empresa == null ? ((Context) this.context).getString(R.string.sem_empresa) : empresa.nameOrDefault();
                    textView1.setText(format);
                    holder.orderNumberView.setText(titulo.number);
                    TextView textView2 = holder.dueDateView;
                    boolean shortForm = false;
                    textView2.setText(titulo.dueDate.describeRelative(shortForm));
                    String valueString = PdfShareUtils.formatCurrency(titulo.titleValue);
                    holder.valueView.setText(valueString);
                    view1 = holder.daysView;

                    // The overdue-days text is visible only when isOverdue, but daysOverdue fills
                    // it in every case, using the same singular/plural rule as the invoice rows.
                    int adjacent = !titulo.isOverdue() ? 8 : 0;
                    view1.setVisibility(adjacent);

                    TextView daysView = holder.daysView;
                    long days = titulo.daysOverdue();
                    String stringResource = days == 1L
                            ? String.format(Locale.US, VMApp.currentApp.getString(R.string.d_dia_vencido), days)
                            : String.format(Locale.US, VMApp.currentApp.getString(R.string.d_dias_vencido), days);
                    daysView.setText(stringResource);
                    // The boleto icon is visible only when hasDescription returns true.
                    visibility = !titulo.hasDescription() ? 8 : 0;
                    holder.boletoImage.setVisibility(visibility);
                    // shortForm, already passed to describeRelative above, is reused here as the
                    // SMS hide flag. A sortKey of 0 or less hides the SMS icon, so 0 gives GONE
                    // and 5 gives VISIBLE.
                    if (titulo.sortKey <= 0) shortForm = true;

                    view1 = holder.smsImage;
                    visibility = !shortForm ? 0 : 8;
                    view1.setVisibility(visibility);
                    // The badge shows whatever drawable resource iconResource returns for the
                    // title.
                    holder.badgeView.setImageResource(titulo.iconResource());
                }
                return view;
        }
        return view;
    }
}
