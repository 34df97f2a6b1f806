/*
 * One ArrayAdapter serves five unrelated kinds of list row, picked by the viewType that each
 * constructor fixes: a multi-choice list with header entries (0), lot quantity rows (1), card
 * account rows with closing and due dates (2), document item rows (3) and send-list settings rows
 * (any other value, set to 4). The untyped fields context, data, auxiliary and items hold
 * different objects for each viewType, and getView casts them back according to that same value. A
 * field's meaning can therefore only be read together with the constructor that filled it. Row
 * clicks are not handled here; each row wires small dispatcher objects that receive this adapter,
 * a kind code and the row's item.
 */
package app.ui2;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.report.CardsRefreshCallback;
import app.report.ClickHandler;
import app.report.DynamicCallback;

import app.finan.handlers.CalendarPeriod;

import app.ui3.ActionClickListener3;
import app.ui3.ClickDispatcher;
import app.ui3.QuantityClickListener2;
import app.ui3.TextViewHolder;

import app.ui4.CardRowHolder;
import app.ui4.ProductRowHolder;
import app.ui4.ProductRowHolder2;

import app.ui.PopupMenuHandler;

import app.db.DocumentItem;
import app.db.DocumentSettings;
import app.db.LotItem;
import app.db.PriceEntry;
import app.db.Product3;
import app.db.SaleDraft;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.DoctoAvulsoActivity;

import app.image.ImageLoader;
import app.image.ImageRequest;

import app.util.SqlBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class MultiTypeAdapter extends ArrayAdapter {

   /**
    * Fixed at construction and read by getCount, getItem and getView to choose both the item
    * source and the row layout.
    */
   public final int viewType;
   /**
    * Meaning depends on viewType: a Context for 1 and 4, the DoctoAvulsoActivity for 3 and a
    * LayoutInflater for 2. For viewType 0 the constructor leaves context, data and auxiliary
    * unset, while getView reads them as a Context, a String[] of labels and a boolean[] of checked
    * states, so they must be assigned before the list is drawn.
    */
   public Object context;
   public Object data;
   public Object auxiliary;
   /**
    * Holds the DocumentItem list for viewType 3, the CardsRefreshCallback for 2 and the dialog
    * owner for 1.
    */
   public Object items;

   @Override
   public int getCount() {
   // viewType 3 keeps its rows in items rather than in ArrayAdapter's storage, so its count comes
   // from that list.
   switch (this.viewType) {
      case 3:
         return ((List) this.items).size();
      default:
         return super.getCount();
      }
   }

   @Override
   public Object getItem(int position) {
      switch (this.viewType) {
         case 3:
            // Same split as getCount; an index outside the items list throws
            // IndexOutOfBoundsException from List.get.
            return (DocumentItem) ((List) this.items).get(position);
         default:
            return super.getItem(position);
      }
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      switch (this.viewType) {
         case 0: {
            // This row kind inflates a fresh view on every call and ignores convertView, so no
            // recycled state or old listener carries over between positions.
            convertView = (LinearLayout) LayoutInflater.from(
                    (Context) this.context
                 )
                 .inflate(R.layout.multi_choice_item, parent, false);
            CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
            TextView textView = (TextView)convertView.findViewById(com.google.firebase.R.id.text);
            // Labels and checked states are parallel arrays read at the same position, so both
            // must be at least getCount() long.
            String label = ((String[]) this.data)[position];
            // entries marked with "[#]" are headers without a checkbox
            boolean isHeader = label.contains("[#]");
            label = label.replace("[#]", "");
            if (isHeader) {
               checkBox.setVisibility(View.GONE);
            } else {
               checkBox.setVisibility(View.VISIBLE);
            }

            textView.setText(label);
            // For example "[#]Fruits" becomes a header reading "Fruits" with its checkbox gone and
            // a left padding of 5, while "Apple" keeps its checkbox and is indented by 100.
            convertView.setPadding(
               isHeader ? 5 : 100,
               convertView.getPaddingTop(),
               convertView.getPaddingEnd(),
               convertView.getPaddingBottom()
            );
            // The saved state is applied before the listener is attached, so restoring it is not
            // reported through ChildCheckListener; the listener is created with this row's
            // position.
            checkBox.setChecked(((boolean[]) this.auxiliary)[position]);
            checkBox.setOnCheckedChangeListener(new ChildCheckListener(this, position));
            return convertView;
         }
         case 1: {
            // Lot rows come from ArrayAdapter's own storage; a null entry returns convertView
            // unchanged, which may itself be null.
            PriceEntry entry = (PriceEntry)this.getItem(position);
            if (entry == null) {
               return convertView;
            }

            // Holder pattern: the views are looked up once when inflating and kept in the tag, so
            // a recycled convertView must have been inflated by this same branch.
            TextViewHolder holder;
            if (null == convertView) {
               convertView = ((LayoutInflater) this.data)
                  .inflate(R.layout.row_lote_entrada_item_selecao, parent, false);
               holder = new TextViewHolder();
               holder.titleView = ((TextView)convertView.findViewById(R.id.txt_dt_validade));
               holder.subtitleView = ((TextView)convertView.findViewById(R.id.txt_lote));
               holder.valueView = ((TextView)convertView.findViewById(R.id.txt_qtde));
               holder.totalView = ((TextView)convertView.findViewById(R.id.txt_saldo));
               holder.dividerView = convertView.findViewById(R.id.btn_add_qtde);
               holder.footerView = convertView.findViewById(R.id.btn_remove_qtde);
               convertView.setTag(holder);
            } else {
               holder = (TextViewHolder)convertView.getTag();
            }

            LotItem lot = entry.item;
            holder.titleView.setText(lot.validity.format());
            holder.subtitleView.setText(lot.lot);
            TextView quantityView = entry == null ? null : holder.valueView;
            double quantity = entry.price;
            Object quantityText;
            // A zero quantity shows an empty field rather than a formatted zero; the lot balance
            // below is formatted for every value, zero included.
            if (quantity != 0.0) {
               quantityText = PdfShareUtils.formatWithPattern("#,###.####", quantity);
            } else {
               quantityText = "";
            }

            quantityView.setText((CharSequence)quantityText);
            holder.totalView.setText(PdfShareUtils.formatWithPattern("#,###.####", lot.balance));
            // The title and the add and remove buttons each get their own QuantityClickListener2
            // bound to this entry, told apart by the kind codes 0, 1 and 2.
            holder.titleView.setOnClickListener(new QuantityClickListener2(this, entry, 0));
            // One ActionClickListener3 instance, created in the constructor, serves every row, so
            // the row's entry travels in the view's tag; the listener is cleared before the tag
            // changes and then reattached.
            holder.valueView.setOnClickListener(null);
            holder.valueView.setTag(entry);
            holder.valueView.setOnClickListener((ActionClickListener3) this.auxiliary);
            holder.dividerView.setOnClickListener(new QuantityClickListener2(this, entry, 1));
            holder.footerView.setOnClickListener(new QuantityClickListener2(this, entry, 2));
            return convertView;
         }
         case 2: {
            // Account rows come from ArrayAdapter's storage; data holds the CalendarPeriod whose
            // current month every date below is computed from.
            Conta account = (Conta) this.getItem(position);
            if (account == null) {
               return convertView;
            }

            CardRowHolder holder;
            if (null == convertView) {
               convertView = ((LayoutInflater) this.context).inflate(R.layout.row_cartao, parent, false);
               holder = new CardRowHolder();
               holder.nameView = (TextView)convertView.findViewById(R.id.txt_row_cartao_nome_conta);
               holder.groupView = (TextView)convertView.findViewById(R.id.txt_cartao_conta_grupo);
               holder.closingDateView = (TextView)convertView.findViewById(R.id.txt_row_cartao_dt_fecham);
               holder.dueDateView = (TextView)convertView.findViewById(R.id.txt_row_cartao_dt_vencim);
               holder.statusView = (TextView)convertView.findViewById(R.id.txt_aberto_fechado);
               holder.payButton = (TextView)convertView.findViewById(R.id.btn_pagar);
               holder.valueView = (TextView)convertView.findViewById(R.id.txt_valor);
               convertView.setTag(holder);
            } else {
               holder = (CardRowHolder)convertView.getTag();
            }

            holder.nameView.setText(account.getDisplayName());
            holder.groupView.setText(account.perfil);
            // auxiliary holds the SimpleDateFormat built from the e_dd_mmm string resource in the
            // default locale.
            holder.closingDateView
               .setText(
                  ((SimpleDateFormat) this.auxiliary).format(
                     (Date) account.fechamento(((CalendarPeriod) this.data).current).value
                  )
               );
            TextView targetView = holder.dueDateView;
            Calendar period = ((CalendarPeriod) this.data).current;
            Calendar closing = account.fechamento(period).toCalendar();
            Calendar due = Calendar.getInstance();
            due.setTimeInMillis(period.getTimeInMillis());
            // Example: with closing on the 25th and a due day of 5, the 5th of the same month
            // comes first, so the check below moves it to the 5th of the next month. A due day
            // past the month's end, such as 31 in April, rolls into the next month under
            // Calendar's default lenient mode.
            due.set(Calendar.DAY_OF_MONTH, account.diaVencimento);
            // the due date falls in the next month when it precedes the closing date
            if (due.before(closing)) {
               due.add(Calendar.MONTH, 1);
            }

            DateValue dueDate = new DateValue(2);
            dueDate.setMillis(due.getTimeInMillis());
            period = dueDate.toCalendar();
            // The due date is copied into a new calendar with hour, minute and second cleared
            // before the weekday test; milliseconds are left as they were.
            due = Calendar.getInstance();
            due.setTimeInMillis(period.getTimeInMillis());
            due.set(Calendar.HOUR_OF_DAY, 0);
            due.set(Calendar.MINUTE, 0);
            due.set(Calendar.SECOND, 0);
            SpannableString dueText;
            // Calendar numbers Sunday as 1 and Saturday as 7, so 2 to 6 is Monday to Friday; a
            // weekday due date shows as a single-day range.
            if (due.get(Calendar.DAY_OF_WEEK) >= 2 && due.get(Calendar.DAY_OF_WEEK) <= 6) {
               dueText = SalesUtils.formatDateRange(dueDate, dueDate);
            } else {
               // On a weekend the closing variable is reused as a scratch calendar built from the
               // due date at hour zero, and the text spans from the due date to the day
               // nextBusinessDay returns for it.
               closing = Calendar.getInstance();
               SqlBuilder.setDateAndField((Date) dueDate.value, closing, 11, 0);
               closing.set(Calendar.MINUTE, 0);
               closing.set(Calendar.SECOND, 0);
               dueText = SalesUtils.formatDateRange(dueDate, SalesUtils.nextBusinessDay(closing));
            }

            targetView.setText(dueText);
            holder.valueView.setText(PdfShareUtils.formatCurrency(account.balance));
            targetView = holder.statusView;
            period = ((CalendarPeriod) this.data).current;
            // The status label is shown (0 is View.VISIBLE) once the period's closing moment is
            // earlier than now, and hidden (8 is View.GONE) otherwise.
            closing = Calendar.getInstance();
            due = Calendar.getInstance();
            due.setTimeInMillis(((Date) account.fechamento(period).value).getTime());
            int visibility;
            if (due.before(closing)) {
               visibility = 0;
            } else {
               visibility = 8;
            }

            targetView.setVisibility(visibility);
            // ClickDispatcher kind 11 receives this adapter and the account when the pay button is
            // tapped.
            holder.payButton.setOnClickListener(new ClickDispatcher(11, this, account));
            return convertView;
         }
         case 3: {
            // Document rows are read straight from the items list, matching getCount and getItem
            // for this viewType.
            DocumentItem docItem = (DocumentItem)((List) this.items).get(position);
            if (docItem == null) {
               return convertView;
            }

            ProductRowHolder2 holder;
            if (null == convertView) {
               convertView = ((LayoutInflater) this.auxiliary).inflate(R.layout.row_docto_item_avulso, parent, false);
               holder = new ProductRowHolder2();
               holder.photo = ((ImageView)convertView.findViewById(R.id.txt_nota_item_img));
               holder.badge = ((ImageView)convertView.findViewById(R.id.img_nota_item_menu));
               holder.reference = ((TextView)convertView.findViewById(R.id.txt_nota_item_refer));
               holder.name = ((TextView)convertView.findViewById(R.id.txt_nota_item_ds_mat));
               holder.price = ((TextView)convertView.findViewById(R.id.txt_nota_item_refer_forn));
               holder.stock = ((TextView)convertView.findViewById(R.id.txt_nota_item_qtde));
               convertView.setTag(holder);
            } else {
               holder = (ProductRowHolder2)convertView.getTag();
            }

            // Listeners are replaced on every bind, so a recycled row does not keep the previous
            // item's handlers.
            holder.photo.setOnClickListener(new ClickDispatcher(14, this, docItem));
            holder.badge.setOnClickListener(new PopupMenuHandler(18, this, docItem));
            TextView stockView = holder.stock;
            stockView.setText(PdfShareUtils.formatWithPattern("#,###,##0.####", docItem.quantity));
            SaleDraft draft = docItem.batchInfo;
            // Reference, name, phone and photo are set only when batchInfo is present. The photo
            // is loaded from the media file derived from createdAt, with the empty-avatar drawable
            // as placeholder.
            if (draft != null) {
               holder.reference.setText(draft.clientDocument);
               holder.name.setText(draft.clientName);
               holder.price.setText(draft.clientPhone);
               File imageFile = new File(Product3.productMediaPath(draft.createdAt));
               ImageRequest request = ImageLoader.get().load(imageFile);
               request.placeholder(R.drawable.img_avatar_produto_vazio);
               request.into(holder.photo);
            }

            return convertView;
         }
         default: {
            // Settings rows come from ArrayAdapter's storage; auxiliary holds the LayoutInflater
            // fetched through the layout_inflater system service.
            DocumentSettings settings = (DocumentSettings)this.getItem(position);
            if (settings == null) {
               return convertView;
            }

            ProductRowHolder holder;
            if (null == convertView) {
               convertView = ((LayoutInflater) this.auxiliary).inflate(R.layout.row_lista_envio, parent, false);
               holder = new ProductRowHolder();
               holder.titleView = ((TextView)convertView.findViewById(R.id.txt_row_ds_lista_envio));
               holder.subtitleView = ((TextView)convertView.findViewById(R.id.txt_row_toque_incluir));
               holder.containerView = convertView.findViewById(R.id.btn_send_mails);
               holder.dividerView = convertView.findViewById(R.id.btn_view);
               holder.actionView = convertView.findViewById(R.id.btn_share);
               holder.badgeView = convertView.findViewById(R.id.btn_opcoes);
               holder.detailView = ((TextView)convertView.findViewById(R.id.txt_row_modelo));
               holder.imageView = ((ImageView)convertView.findViewById(R.id.img_menu_overflow_lista_envio));
               convertView.setTag(holder);
            } else {
               holder = (ProductRowHolder)convertView.getTag();
            }

            // The send, view, share and options buttons all dispatch kind 17 with the same
            // settings object, while the overflow image opens popup kind 20.
            holder.containerView.setOnClickListener(new ClickDispatcher(17, this, settings));
            holder.dividerView.setOnClickListener(new ClickDispatcher(17, this, settings));
            holder.actionView.setOnClickListener(new ClickDispatcher(17, this, settings));
            holder.badgeView.setOnClickListener(new ClickDispatcher(17, this, settings));
            holder.imageView.setOnClickListener(new PopupMenuHandler(20, this, settings));
            holder.titleView.setText(settings.description);
            TextView typeView = holder.subtitleView;
            String sendType = settings.sendType;
            String typeLabel;
            // Codes A, T, PS and PT pick their own label and any other code gets the
            // no-type-defined label; sendType must not be null, since a switch on a null String
            // throws NullPointerException.
            switch (sendType) {
               case "A":
                  typeLabel = VMApp.currentApp.getString(R.string.envio_de_arquivo);
                  break;
               case "T":
                  typeLabel = VMApp.currentApp.getString(R.string.tabela_de_preco);
                  break;
               case "PS":
                  typeLabel = VMApp.currentApp.getString(R.string.selecao_de_produtos_do_cadastro);
                  break;
               case "PT":
                  typeLabel = VMApp.currentApp.getString(R.string.cadastro_de_produtos2);
                  break;
               default:
                  typeLabel = VMApp.currentApp.getString(R.string.nenhum_tipo_de_envio_definido);
            }

            typeView.setText(typeLabel);
            TextView modelView = holder.detailView;
            int visibility;
            // The model line is hidden (8 is View.GONE) for code A and shown otherwise; its text
            // is the grade string when layout is G and listagem for any other value, null
            // included.
            if ("A".equals(settings.sendType)) {
               visibility = 8;
            } else {
               visibility = 0;
            }

            modelView.setVisibility(visibility);
            holder.detailView
               .setText(((Context) this.context).getString("G".equals(settings.layout) ? R.string.grade : R.string.listagem));
            return convertView;
         }
      }
   }

   /**
    * Multi-choice list (viewType 0): the objects array is kept by ArrayAdapter and sets getCount.
    */
   public MultiTypeAdapter(Context context, int resource, Object[] objects) {
      super(context, resource, objects);
      this.viewType = 0;
   }

   /**
    * Settings list (viewType 4): layout_inflater is the system service name
    * Context.LAYOUT_INFLATER_SERVICE.
    */
   public MultiTypeAdapter(Context context, ClickHandler handler) {
      super(context, 0);
      this.viewType = 4;
      this.context = context;
      this.data = handler;
      this.auxiliary = (LayoutInflater) context.getSystemService("layout_inflater");
   }

   /**
    * Document item list (viewType 3): the list reference is kept in items instead of being passed
    * to super, which is why getCount and getItem read it directly; changes to that list appear
    * after notifyDataSetChanged.
    */
   public MultiTypeAdapter(DoctoAvulsoActivity activity, DynamicCallback callback, List list) {
      super(activity, 0);
      this.viewType = 3;
      this.context = activity;
      this.data = callback;
      this.auxiliary = LayoutInflater.from(activity);
      this.items = list;
   }

   /**
    * Card list (viewType 2): here context holds a LayoutInflater rather than the Context, and the
    * date format comes from a string resource in the default locale.
    */
   public MultiTypeAdapter(Context context, CalendarPeriod period, CardsRefreshCallback callback) {
      super(context, 0);
      this.viewType = 2;
      this.context = LayoutInflater.from(context);
      this.data = period;
      this.items = callback;
      this.auxiliary = new SimpleDateFormat(VMApp.currentApp.getString(R.string.e_dd_mmm), Locale.getDefault());
   }

   /**
    * Lot list (viewType 1): a single ActionClickListener3 of kind 5 is created once and shared by
    * every row's quantity field.
    */
   public MultiTypeAdapter(com.bumptech.glide.DialogHolder owner, Context context) {
      super(context, 0);
      this.viewType = 1;
      this.items = owner;
      this.auxiliary = new ActionClickListener3(this, 5);
      this.context = context;
      this.data = LayoutInflater.from(context);
   }
}
