/*
 * Binds list rows for many record kinds through one ArrayAdapter subclass. The viewType fixed in
 * the constructor selects the item cast in getItem and the layout and binding branch in getView.
 * Each branch inflates its layout only when no recycled view arrives, keeps the looked-up child
 * views in a holder stored as the view's tag, and rebinds every field from the current item on
 * each call. An instance never changes its viewType, so every recycled view it receives was
 * inflated by the same branch, which is why the casts of the tags hold. Types 8 and 18 delegate to
 * helper methods, and type 8 also builds its own drop-down rows.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.ChargeLine;
import app.db.Company;
import app.db.CompanyEntry;
import app.db.ContactLink;
import app.db.Discount;
import app.db.MaterialMove;
import app.db.OrderItem2;
import app.db.PanelState;
import app.db.Product;
import app.db.Product3;
import app.db.ProductItem;
import app.db.Quote;
import app.db.SalesOrder2;
import app.db.SettingsCache;
import app.db.TextPair;

import app.image.ImageLoader;
import app.image.ImageRequest;

import app.report.FieldValue2;
import app.report.ItemViewHolder;
import app.report.OrderUtils;
import app.report.ReportItem;
import app.report.SummaryViewHolder;

import app.ui.AcaoProdutoClickListener;
import app.ui.CheckHolder;
import app.ui.CheckableViewHolder;
import app.ui.FlexTotals;
import app.ui.FourLabelHolder;
import app.ui.ImagePairHolder;
import app.ui.ItemSelection;
import app.ui.OrderSummary;
import app.ui.ShowOnStartListener;
import app.ui.TituloViewHolder;

import app.ui2.BirthdayDate;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui3.ClickDispatcher;

import app.ui4.ComissaoViewHolder;
import app.ui4.ContaViewHolder;
import app.ui4.ContaViewHolder2;
import app.ui4.EstoqueViewHolder;
import app.ui4.NecessidadeCompraHolder;
import app.ui4.PedidoViewHolder;
import app.ui4.ProdutoVendidoViewHolder;
import app.ui4.UserRatingHolder;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.RatingView;
import com.lannotro.vendas.pedido.StockItem;

import java.io.File;
import java.util.Date;

/**
 * The raw ArrayAdapter type lets one class hold items of any record type. Each branch casts
 * without checking, so a caller must add only elements of the type its viewType expects, or the
 * first bind throws ClassCastException.
 */
public final class RowAdapter2 extends ArrayAdapter
{
    /**
     * Values 0 to 18 have their own branch in getView, and any other value falls to the StockItem
     * default branch. getItem and getDropDownView switch on the same value, so it must agree with
     * the element type added to the adapter.
     */
    public final int viewType;
    /**
     * Used to inflate rows and to read string resources. Branch 4 casts it to Activity to load its
     * animation, so an adapter built for that type needs an Activity here.
     */
    public Context context;

    /**
     * Picks row_nota for viewType 15 and row_atualizacao for every other type. getView never
     * renders this resource, because each branch inflates its own layout. ArrayAdapter's default
     * drop-down path does use it unless setDropDownViewResource replaces it, and that path is
     * reached for every type except 8.
     */
    public RowAdapter2(Context context, int viewType) {
        super(context, viewType == 15 ? R.layout.row_nota : R.layout.row_atualizacao);
        this.viewType = viewType;
        this.context = context;
    }

    /**
     * Lets the caller name the base layout directly. As with the other constructors, the resource
     * only affects ArrayAdapter's own rendering, which this class reaches solely through
     * getDropDownView for types other than 8.
     */
    public RowAdapter2(Context context, int layout, int viewType) {
        super(context, layout);
        this.viewType = viewType;
        this.context = context;
    }

    // The boolean only selects this overload; no layout resource is passed.
    public RowAdapter2(Context context, int viewType, boolean empty) {
        // With resource 0 the base class has no layout of its own, so every row this adapter shows
        // must come from the overridden getView or getDropDownView.
        super(context, 0);
        this.viewType = viewType;
        this.context = context;
    }

    // The byte only selects this overload, which uses the stock row layout.
    public RowAdapter2(Context context, int viewType, byte flag) {
        super(context, R.layout.row_estoque);
        this.viewType = viewType;
        this.context = context;
    }

    /**
     * Builds the row for viewType 18 from a ChargeLine. A null item returns convertView exactly as
     * received, with no inflation. Otherwise row_titulo_cobranca is inflated on first use with a
     * ContaViewHolder as its tag, and a recycled view reuses that holder.
     */
    private final View getTituloCobrancaView(int position, View convertView, ViewGroup parent) {
        Object holder;
        // Goes through this.getItem, but type 18 has no case in that switch, so the plain stored
        // object comes back and is cast here.
        ChargeLine titulo = (ChargeLine) getItem(position);
        if (titulo == null) {
            return convertView;
        }
        Context ctx = this.context;
        // The six child views are looked up once per inflated row. Later binds read them from the
        // tag, which works because a recycled view always came from this same method.
        if (convertView == null) {
            convertView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_titulo_cobranca, parent, false);
            holder = new ContaViewHolder();
            ((ContaViewHolder) holder).badgeView = (TextView) convertView.findViewById(R.id.txt_titulo_cob_idusu);
            ((ContaViewHolder) holder).nameView = (TextView) convertView.findViewById(R.id.txt_titulo_cob_nome);
            ((ContaViewHolder) holder).dateView = (TextView) convertView.findViewById(R.id.txt_titulo_cob_fones);
            ((ContaViewHolder) holder).statusView = (TextView) convertView.findViewById(R.id.txt_titulo_cob_endereco);
            ((ContaViewHolder) holder).daysView = (TextView) convertView.findViewById(R.id.txt_titulo_cob_bairro_cid_uf);
            ((ContaViewHolder) holder).valueView = (TextView) convertView.findViewById(R.id.txt_titulo_cob_vlr_saldo);
            convertView.setTag(holder);
        } else {
            holder = (ContaViewHolder) convertView.getTag();
        }
        ((ContaViewHolder) holder).badgeView.setText(String.valueOf(titulo.userId));
        // With no owner, the name shows the sem_empresa string and the three contact lines are
        // blanked explicitly, so a recycled row never keeps a previous owner's phone or address.
        // With an owner, phone and phone2 are joined by "/", so "111" and "222" give "111/222".
        // Address and number are joined by ",".
        if (titulo.owner == null) {
            ((ContaViewHolder) holder).nameView.setText(ctx.getString(R.string.sem_empresa));
            ((ContaViewHolder) holder).dateView.setText("");
            ((ContaViewHolder) holder).statusView.setText("");
            ((ContaViewHolder) holder).daysView.setText("");
        } else {
            ((ContaViewHolder) holder).nameView.setText(titulo.owner.razaoOrFantasia());
            ((ContaViewHolder) holder).dateView.setText(titulo.owner.phone + "/" + titulo.owner.phone2);
            ((ContaViewHolder) holder).statusView.setText(titulo.owner.address + "," + titulo.owner.addressNumber);
            ((ContaViewHolder) holder).daysView.setText(OrderUtils.concatFive(titulo.owner.neighborhood, " ", titulo.owner.cityName, " - ", titulo.owner.stateCode));
        }
        ((ContaViewHolder) holder).valueView.setText(PdfShareUtils.formatCurrency(titulo.balance));
        return convertView;
    }

    /**
     * Only type 8 supplies its own drop-down row, and it is the same row getView uses. Every other
     * type falls back to ArrayAdapter, which inflates the layout resource passed to the
     * constructor.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View vDropDown;
        switch (this.viewType) {
            case 8: {
                vDropDown = this.getSimNaoView(position, convertView, parent);
                break;
            }
            default: {
                vDropDown = super.getDropDownView(position, convertView, parent);
            }
        }
        return vDropDown;
    }

    /**
     * Shared by getView and getDropDownView for type 8, so the list row and the drop-down row look
     * identical. row_sim_nao is inflated only when nothing is recycled. The text view is looked up
     * on every call instead of being cached in a holder. The item is cast to TextPair and its
     * second value is shown through String.valueOf, with no null check on the pair.
     */
    public View getSimNaoView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.row_sim_nao, parent, false);
        }
        TextPair pair = (TextPair)this.getItem(position);
        ((TextView)convertView.findViewById(R.id.txt_sim_nao)).setText(String.valueOf(pair.second));
        // Each bind stores its pair as the parent's tag and overwrites the previous one, so the
        // parent carries the pair of whichever row was bound most recently.
        parent.setTag(pair);
        return convertView;
    }

    /**
     * These typed getters read through super.getItem rather than this.getItem. Calling the
     * overridden getItem here would re-enter its switch and recurse without end. Each cast throws
     * ClassCastException when the stored element has another type.
     */
    public UpdateStatus getAtualizacaoItem(int index) {
        return (UpdateStatus)super.getItem(index);
    }

    public SalesOrder2 getComissaoItem(int index) {
        return (SalesOrder2)super.getItem(index);
    }

    public Quote getEstoqueItem(int index) {
        return (Quote)super.getItem(index);
    }

    public MaterialMove getEsEstoqueItem(int index) {
        return (MaterialMove)super.getItem(index);
    }

    public Product getInventarioItem(int index) {
        return (Product)super.getItem(index);
    }

    /**
     * Types 0, 10, 12, 13 and 16 pass through a typed getter, so a wrong element type fails here,
     * at lookup, rather than later in the binding code. Every other type returns the stored object
     * unchanged. The declared return type is still Object, so callers cast again.
     */
    @Override
    public Object getItem(int index) {
        Object obj;
        switch (this.viewType) {
            case 0: {
                obj = this.getAtualizacaoItem(index);
                break;
            }
            case 10: {
                obj = this.getComissaoItem(index);
                break;
            }
            case 12: {
                obj = this.getEstoqueItem(index);
                break;
            }
            case 13: {
                obj = this.getInventarioItem(index);
                break;
            }
            case 16: {
                obj = this.getEsEstoqueItem(index);
                break;
            }
            default: {
                obj = super.getItem(index);
            }
        }
        return obj;
    }

    /**
     * Declared final, so a subclass cannot replace this dispatch. The locals holder, inflate and
     * item are shared by the branches, and each branch leaves its row in result, which is returned
     * once after the switch. Branches 1 to 6, 9, 11, 12 and 14 test the item for null first and,
     * when it is null, return convertView as received without inflating.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        View inflate;
        Object item;
        View result;
        switch (this.viewType) {
            // Any viewType without its own case, including values above 18 or below 0, binds a
            // StockItem into row_stock_item. The four text views are looked up on each call
            // instead of through a holder, and the item is cast with no null check.
            default: {
                Object nota = this.getItem(position);
                if (convertView == null) {
                    convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_stock_item, parent, false);
                }
                TextView qtdeView = (TextView)convertView.findViewById(R.id.txt_stock_qtde);
                TextView referView = (TextView)convertView.findViewById(R.id.txt_stock_refer);
                TextView dsMatView = (TextView)convertView.findViewById(R.id.txt_stock_ds_mat);
                TextView vlrView = (TextView)convertView.findViewById(R.id.txt_stock_vlr);
                StockItem stockItem = (StockItem)nota;
                // Quantity uses the "0.##" pattern, and the price goes through formatCurrency.
                // Description fills the reference view and unit fills the material view.
                qtdeView.setText(PdfShareUtils.formatWithPattern("0.##", stockItem.quantity));
                referView.setText(stockItem.description);
                dsMatView.setText(stockItem.unit);
                vlrView.setText(PdfShareUtils.formatCurrency(stockItem.price));
                result = convertView;
                break;
            }
            // Binds an UpdateStatus with no holder; the views are found again on each call. The
            // item comes from super.getItem, which for type 0 is the same object
            // getAtualizacaoItem would return.
            case 0: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.row_atualizacao, parent, false);
                }
                UpdateStatus status = (UpdateStatus)super.getItem(position);
                CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.chk_item_atualizacao);
                // A new CheckedChangeDispatcher with code 1 replaces any listener on a recycled
                // box before setChecked runs. CompoundButton notifies its listener when the state
                // actually changes, so a change made by binding is reported for this row's status
                // and not for the item the view showed before.
                checkBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(status, 1));
                TextView tvResumo = (TextView)convertView.findViewById(R.id.txt_resumo);
                ImageView imgView = (ImageView)convertView.findViewById(R.id.img_atualiz);
                checkBox.setChecked(status.enabled);
                checkBox.setText(status.key);
                tvResumo.setText(status.statusText);
                // Only progress values 1, 2 and 3 touch the icon. 1 clears it, 2 shows btn_ok and
                // 3 shows error. Any other value leaves whatever image the view already held,
                // including one left by a recycled row.
                int progress = status.progress;
                if (progress == 1) {
                    imgView.setImageBitmap(null);
                } else if (progress == 2) {
                    imgView.setImageResource(R.drawable.btn_ok);
                } else if (progress == 3) {
                    imgView.setImageResource(R.drawable.error);
                }
                result = convertView;
                break;
            }
            // Binds a FieldValue2. The label goes to the title view, the value to the subtitle
            // view and the amount, formatted as currency, to the value view, all through an
            // ItemViewHolder made once per inflated view.
            case 1: {
                item = this.getItem(position);
                if (item != null) {
                    if (convertView == null) {
                        inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_hist_finan_ped, parent, false);
                        holder = new ItemViewHolder();
                        ((ItemViewHolder) holder).titleView = (TextView) inflate.findViewById(R.id.txt_hist_numero);
                        ((ItemViewHolder) holder).subtitleView = (TextView) inflate.findViewById(R.id.txt_hist_vencim);
                        ((ItemViewHolder) holder).valueView = (TextView) inflate.findViewById(R.id.txt_hist_vlr_saldo);
                        inflate.setTag(holder);
                    } else {
                        inflate = convertView;
                        holder = convertView.getTag();
                    }
                    FieldValue2 item2 = (FieldValue2) item;
                    ((ItemViewHolder) holder).titleView.setText(item2.label);
                    ((ItemViewHolder) holder).subtitleView.setText(item2.value);
                    ((ItemViewHolder) holder).valueView.setText(PdfShareUtils.formatCurrency(item2.amount));
                    // Both outcomes set a color, so a recycled row never keeps the previous item's
                    // background. Enabled items get color_vencido through
                    // SalesUtils.getColorCompat, and all others get plain white.
                    inflate.setBackgroundColor(item2.enabled ? SalesUtils.getColorCompat(R.color.color_vencido) : Color.WHITE);
                } else {
                    inflate = convertView;
                }
                result = inflate;
                break;
            }
            // Binds a ReportItem. Description fills the reference view and category fills the
            // description view. Quantity uses the "0.###" pattern, while unit price and amount
            // both go through formatDecimal.
            case 2: {
                item = this.getItem(position);
                if (item != null) {
                    if (convertView == null) {
                        inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_hist_prod_ped, parent, false);
                        holder = new SummaryViewHolder();
                        ((SummaryViewHolder) holder).referenceText = (TextView) inflate.findViewById(R.id.txt_hist_prod_ref);
                        ((SummaryViewHolder) holder).descriptionText = (TextView) inflate.findViewById(R.id.txt_hist_prod_ds_mat);
                        ((SummaryViewHolder) holder).quantityText = (TextView) inflate.findViewById(R.id.txt_hist_prod_qtde);
                        ((SummaryViewHolder) holder).unitPriceText = (TextView) inflate.findViewById(R.id.txt_hist_prod_vlr_unit);
                        ((SummaryViewHolder) holder).saleValueText = (TextView) inflate.findViewById(R.id.txt_hist_prod_vlr_venda);
                        inflate.setTag(holder);
                    } else {
                        inflate = convertView;
                        holder = convertView.getTag();
                    }
                    ReportItem reportItem = (ReportItem) item;
                    ((SummaryViewHolder) holder).referenceText.setText(reportItem.description);
                    ((SummaryViewHolder) holder).descriptionText.setText(reportItem.category);
                    ((SummaryViewHolder) holder).quantityText.setText(PdfShareUtils.formatWithPattern("0.###", reportItem.quantity));
                    ((SummaryViewHolder) holder).unitPriceText.setText(PdfShareUtils.formatDecimal(reportItem.unitPrice));
                    ((SummaryViewHolder) holder).saleValueText.setText(PdfShareUtils.formatDecimal(reportItem.amount));
                } else {
                    inflate = convertView;
                }
                result = inflate;
                break;
            }
            // Binds an ItemSelection into row_carteira_sel_empr. The code view shows sidEmpresa
            // and the description view shows displayName of the nested item.
            case 3: {
                item = this.getItem(position);
                if (item != null) {
                    if (convertView == null) {
                        inflate = LayoutInflater.from(this.context).inflate(R.layout.row_carteira_sel_empr, parent, false);
                        holder = new CheckableViewHolder();
                        ((CheckableViewHolder) holder).codeText = (TextView) inflate.findViewById(R.id.txt_tabpreco_cod_produto);
                        ((CheckableViewHolder) holder).descriptionText = (TextView) inflate.findViewById(R.id.txt_tabpreco_ds_produto);
                        ((CheckableViewHolder) holder).selectedCheck = (CheckBox) inflate.findViewById(R.id.chk_selecao_adic_prod);
                        inflate.setTag(holder);
                    } else {
                        inflate = convertView;
                        holder = convertView.getTag();
                    }
                    ItemSelection selection = (ItemSelection) item;
                    ((CheckableViewHolder) holder).selectedCheck.setOnCheckedChangeListener(new CheckedChangeDispatcher(selection, 14));
                    ((CheckableViewHolder) holder).codeText.setText(selection.item.sidEmpresa);
                    ((CheckableViewHolder) holder).descriptionText.setText(selection.item.displayName());
                    ((CheckableViewHolder) holder).selectedCheck.setChecked(selection.selected);
                } else {
                    inflate = convertView;
                }
                result = inflate;
                break;
            }
            // Binds a PanelState into row_convite through an ImagePairHolder. The context is cast
            // to Activity below, so this type needs an Activity context.
            case 4: {
                item = this.getItem(position);
                if (item != null) {
                    Context ctx = this.context;
                    if (convertView == null) {
                        holder = new ImagePairHolder();
                        inflate = LayoutInflater.from(ctx).inflate(R.layout.row_convite, parent, false);
                        ((ImagePairHolder) holder).icon = (ImageView) inflate.findViewById(R.id.img);
                        ((ImagePairHolder) holder).badge = (ImageView) inflate.findViewById(R.id.imgOk1);
                        inflate.setTag(holder);
                    } else {
                        inflate = convertView;
                        holder = convertView.getTag();
                    }
                    // A null panelDate dims the whole row to half opacity and shows iconOff; any
                    // non-null state counts as on, with full opacity and iconOn.
                    inflate.setAlpha(((PanelState) item).panelDate != null ? 1.0F : 0.5F);
                    ((ImagePairHolder) holder).icon.setImageResource(((PanelState) item).panelDate != null ? ((PanelState) item).iconOn : ((PanelState) item).iconOff);
                    // The fade-in on the badge is set only for a non-null panelDate whose animated
                    // flag is still false, and ShowOnStartListener receives both the holder and
                    // the item. In every other case the badge is made INVISIBLE, so a reused view
                    // does not carry over a badge shown for an earlier row.
                    if (((PanelState) item).panelDate != null && !((PanelState) item).animated) {
                        Animation anim = AnimationUtils.loadAnimation((Activity) ctx, android.R.anim.fade_in);
                        anim.setAnimationListener(new ShowOnStartListener((ImagePairHolder) holder, (PanelState) item));
                        ((ImagePairHolder) holder).badge.setAnimation(anim);
                    } else {
                        ((ImagePairHolder) holder).badge.setVisibility(View.INVISIBLE);
                    }
                } else {
                    inflate = convertView;
                }
                result = inflate;
                break;
            }
            // Binds a BirthdayDate into row_finan_aniv. The avatar is requested through
            // ImageLoader from Company.contactMediaFile for the contact's idEmpresa, with
            // img_avatar_vazio as placeholder.
            case 5: {
                item = this.getItem(position);
                if (item != null) {
                    if (convertView == null) {
                        inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_finan_aniv, parent, false);
                        holder = new TituloViewHolder();
                        ((TituloViewHolder) holder).avatarImage = (CircleImageView) inflate.findViewById(R.id.img_aniv_badge_cliente);
                        ((TituloViewHolder) holder).codeText = (TextView) inflate.findViewById(R.id.txt_aniv_cod);
                        ((TituloViewHolder) holder).nameText = (TextView) inflate.findViewById(R.id.txt_aniv_nome);
                        ((TituloViewHolder) holder).dateText = (TextView) inflate.findViewById(R.id.aniv_data);
                        ((TituloViewHolder) holder).shareButton = inflate.findViewById(R.id.btn_share);
                        inflate.setTag(holder);
                    } else {
                        inflate = convertView;
                        holder = convertView.getTag();
                    }
                    BirthdayDate dateAni = (BirthdayDate) item;
                    ImageRequest builder = ImageLoader.getInstance().load(Company.contactMediaFile(dateAni.contact.idEmpresa));
                    builder.placeholder(R.drawable.img_avatar_vazio);
                    builder.into(((TituloViewHolder) holder).avatarImage);
                    ((TituloViewHolder) holder).avatarImage.setOnClickListener(new AcaoProdutoClickListener(this, dateAni, 0));
                    ((TituloViewHolder) holder).codeText.setText(dateAni.contact.sidEmpresa);
                    ((TituloViewHolder) holder).nameText.setText(dateAni.contact.nameOrDefault());
                    ((TituloViewHolder) holder).dateText.setText(dateAni.formatDayMonth());
                    ((TituloViewHolder) holder).shareButton.setOnClickListener(new AcaoProdutoClickListener(this, dateAni, 1));
                } else {
                    inflate = convertView;
                }
                result = inflate;
                break;
            }
            // Binds a ContactLink whose link field is a DateValue, filling a FourLabelHolder.
            // label1 shows the status, label2 the date, label3 the time and label4 linkValue.
            case 6: {
                item = this.getItem(position);
                if (item != null) {
                    Context ctx = this.context;
                    if (convertView == null) {
                        holder = new FourLabelHolder();
                        inflate = LayoutInflater.from(ctx).inflate(R.layout.row_log_backup, parent, false);
                        ((FourLabelHolder) holder).label2 = (TextView) inflate.findViewById(R.id.txt_log_bk_data);
                        ((FourLabelHolder) holder).label3 = (TextView) inflate.findViewById(R.id.txt_log_bk_hora);
                        ((FourLabelHolder) holder).label4 = (TextView) inflate.findViewById(R.id.txt_log_bk_obs);
                        ((FourLabelHolder) holder).label1 = (TextView) inflate.findViewById(R.id.txt_log_bk_status);
                        inflate.setTag(holder);
                    } else {
                        inflate = convertView;
                        holder = convertView.getTag();
                    }
                    // b starts at -1, so a linkKey other than "O", "E", "I" or "D" reaches the
                    // default case, which shows n_d on border_message. The String switch compares
                    // case-sensitively, so "e" also falls to the default, and a null linkKey
                    // throws NullPointerException. For example, "I" sets b to 2 and shows the info
                    // text on border_alerta.
                    byte b = -1;
                    ContactLink backupLog = (ContactLink) item;
                    DateValue dtBackup = backupLog.link;
                    // The link's value is cast to Date for the time column, which
                    // android.text.format.DateFormat renders as 24-hour HH:mm:ss. The date column
                    // passes the e_dd_mm and dd_mm_yyyy string resources to formatWithFallback and
                    // then capitalizes the result.
                    Date dtHoraBackup = (Date)dtBackup.value;
                    ((FourLabelHolder) holder).label2.setText(PdfShareUtils.capitalize(dtBackup.formatWithFallback(VMApp.currentApp.getString(R.string.e_dd_mm), VMApp.currentApp.getString(R.string.dd_mm_yyyy))));
                    ((FourLabelHolder) holder).label3.setText(DateFormat.format("HH:mm:ss", dtHoraBackup));
                    ((FourLabelHolder) holder).label4.setText(backupLog.linkValue);
                    switch (backupLog.linkKey) {
                        case "O": {
                            b = 0;
                            break;
                        }
                        case "E": {
                            b = 1;
                            break;
                        }
                        case "I": {
                            b = 2;
                            break;
                        }
                        case "D": {
                            b = 3;
                            break;
                        }
                    }
                    switch (b) {
                        case 0: {
                            ((FourLabelHolder) holder).label1.setText(ctx.getString(android.R.string.ok));
                            ((FourLabelHolder) holder).label1.setBackgroundResource(R.drawable.border_message);
                            break;
                        }
                        case 1: {
                            ((FourLabelHolder) holder).label1.setText(ctx.getString(R.string.erro));
                            ((FourLabelHolder) holder).label1.setBackgroundResource(R.drawable.border_erro);
                            break;
                        }
                        case 2: {
                            ((FourLabelHolder) holder).label1.setText(ctx.getString(R.string.info));
                            ((FourLabelHolder) holder).label1.setBackgroundResource(R.drawable.border_alerta);
                            break;
                        }
                        // Key "D" shows empty text on a transparent background, so a recycled
                        // label drops the badge style of an earlier row.
                        case 3: {
                            ((FourLabelHolder) holder).label1.setText("");
                            ((FourLabelHolder) holder).label1.setBackgroundResource(android.R.color.transparent);
                            break;
                        }
                        default: {
                            ((FourLabelHolder) holder).label1.setText(ctx.getString(R.string.n_d));
                            ((FourLabelHolder) holder).label1.setBackgroundResource(R.drawable.border_message);
                            break;
                        }
                    }
                } else {
                    inflate = convertView;
                }
                result = inflate;
                break;
            }
            // Binds a SettingsCache with no holder. The value goes into the name view and the key
            // into the description view. Like type 8, it stores the bound item as the parent's
            // tag, so the parent keeps the most recently bound entry.
            case 7: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.row_report, parent, false);
                }
                SettingsCache settingsCache = (SettingsCache)this.getItem(position);
                ((TextView)convertView.findViewById(R.id.txt_report_name)).setText(settingsCache.value);
                ((TextView)convertView.findViewById(R.id.txt_report_desc)).setText(settingsCache.key);
                parent.setTag(settingsCache);
                result = convertView;
                break;
            }
            // Uses the same helper as the drop-down path, so list and drop-down rows for type 8
            // match.
            case 8: {
                result = this.getSimNaoView(position, convertView, parent);
                break;
            }
            // Binds an OrderSummary into row_tabpreco_sel_prod through a CheckHolder. nome fills
            // the code view, codigo fills the description view, and ativo sets the box.
            case 9: {
                item = this.getItem(position);
                if (item != null) {
                    if (convertView == null) {
                        inflate = LayoutInflater.from(this.context).inflate(R.layout.row_tabpreco_sel_prod, parent, false);
                        holder = new CheckHolder();
                        ((CheckHolder) holder).codeText = (TextView) inflate.findViewById(R.id.txt_tabpreco_cod_produto);
                        ((CheckHolder) holder).descriptionText = (TextView) inflate.findViewById(R.id.txt_tabpreco_ds_produto);
                        ((CheckHolder) holder).selectedCheck = (CheckBox) inflate.findViewById(R.id.chk_selecao_adic_prod);
                        inflate.setTag(holder);
                    } else {
                        inflate = convertView;
                        holder = convertView.getTag();
                    }
                    OrderSummary orderSummary = (OrderSummary) item;
                    ((CheckHolder) holder).selectedCheck.setOnCheckedChangeListener(new CheckedChangeDispatcher(orderSummary, 17));
                    ((CheckHolder) holder).codeText.setText(orderSummary.nome);
                    ((CheckHolder) holder).descriptionText.setText(orderSummary.codigo);
                    ((CheckHolder) holder).selectedCheck.setChecked(orderSummary.ativo);
                } else {
                    inflate = convertView;
                }
                result = inflate;
                break;
            }
            // n is 1 only when nothing was recycled, and it serves purely as the inflate flag.
            // There is no null check on the item, which is the SalesOrder2 returned by
            // getComissaoItem.
            case 10: {
                int n;
                item = this.getItem(position);
                if (convertView == null) {
                    n = 1;
                } else {
                    n = 0;
                }
                if (n != 0) {
                    inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_comissao_analitico, parent, false);
                    holder = new ComissaoViewHolder();
                    ((ComissaoViewHolder) holder).orderNumberText = (TextView) inflate.findViewById(R.id.txt_comissao_nro_pedido);
                    ((ComissaoViewHolder) holder).orderDateText = (TextView) inflate.findViewById(R.id.txt_comissao_dt_pedido);
                    ((ComissaoViewHolder) holder).nameText = (TextView) inflate.findViewById(R.id.txt_comissao_nome);
                    ((ComissaoViewHolder) holder).referenceText = (TextView) inflate.findViewById(R.id.txt_comissao_refer);
                    ((ComissaoViewHolder) holder).descriptionText = (TextView) inflate.findViewById(R.id.txt_comissao_ds_mat);
                    ((ComissaoViewHolder) holder).saleValueText = (TextView) inflate.findViewById(R.id.txt_comissao_vlr_venda);
                    ((ComissaoViewHolder) holder).commissionPercentText = (TextView) inflate.findViewById(R.id.txt_comissao_perc_comissao);
                    ((ComissaoViewHolder) holder).commissionValueText = (TextView) inflate.findViewById(R.id.txt_comissao_vlr_comissao);
                    ((ComissaoViewHolder) holder).productImage = (ImageView) inflate.findViewById(R.id.txt_comissao_img_mat);
                    inflate.setTag(holder);
                } else {
                    inflate = convertView;
                    holder = convertView.getTag();
                }
                SalesOrder2 pedido = (SalesOrder2) item;
                // The name view shows title only when a customer is set, and is otherwise cleared
                // so a recycled row does not show another order's name.
                if (pedido.customer != null) {
                    ((ComissaoViewHolder) holder).nameText.setText(pedido.title);
                } else {
                    ((ComissaoViewHolder) holder).nameText.setText("");
                }
                ((ComissaoViewHolder) holder).orderNumberText.setText(pedido.description);
                ((ComissaoViewHolder) holder).orderDateText.setText(pedido.lines.toDateString());
                ((ComissaoViewHolder) holder).referenceText.setText(pedido.notes);
                ((ComissaoViewHolder) holder).descriptionText.setText(pedido.status);
                ((ComissaoViewHolder) holder).saleValueText.setText(pedido.discount.toString());
                ((ComissaoViewHolder) holder).commissionPercentText.setText(pedido.tax.toString());
                ((ComissaoViewHolder) holder).commissionValueText.setText(pedido.shipping.toString());
                ((ComissaoViewHolder) holder).productImage.setImageBitmap(null);
                ((ComissaoViewHolder) holder).productImage.setVisibility(View.GONE);
                ((ComissaoViewHolder) holder).productImage.setImageBitmap(null);
                if (pedido.createdAt > 0L) {
                    ((ComissaoViewHolder) holder).productImage.setVisibility(View.VISIBLE);
                    ((ComissaoViewHolder) holder).productImage.setImageURI(Uri.parse(Product3.productMediaPath(pedido.createdAt)));
                }
                result = inflate;
                break;
            }
            // Binds a CompanyEntry through a UserRatingHolder. The avatar loads from
            // Company.contactMediaFile for the linked company with the empty-avatar placeholder.
            // Tapping it fires a ClickDispatcher with code 16 for this entry.
            case 11: {
                item = this.getItem(position);
                if (item != null) {
                    if (convertView == null) {
                        inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_empresa_atraso, parent, false);
                        holder = new UserRatingHolder();
                        ((UserRatingHolder) holder).imageView = (CircleImageView) inflate.findViewById(R.id.img_badge_cliente);
                        ((UserRatingHolder) holder).titleView = (TextView) inflate.findViewById(R.id.txt_nome);
                        ((UserRatingHolder) holder).subtitleView = (TextView) inflate.findViewById(R.id.txt_vlr_vencido);
                        ((UserRatingHolder) holder).ratingView = (RatingView) inflate.findViewById(R.id.ll_rating);
                        inflate.setTag(holder);
                    } else {
                        inflate = convertView;
                        holder = convertView.getTag();
                    }
                    CompanyEntry empresaInadimplencia = (CompanyEntry) item;
                    ImageRequest builder = ImageLoader.getInstance().load(Company.contactMediaFile(empresaInadimplencia.linkedCompany.idEmpresa));
                    builder.placeholder(R.drawable.img_avatar_vazio);
                    builder.into(((UserRatingHolder) holder).imageView);
                    ((UserRatingHolder) holder).imageView.setOnClickListener(new ClickDispatcher(16, this, empresaInadimplencia));
                    ((UserRatingHolder) holder).titleView.setText(empresaInadimplencia.linkedCompany.nameOrDefault());
                    ((UserRatingHolder) holder).subtitleView.setText(PdfShareUtils.formatDecimal(empresaInadimplencia.creditValue));
                    ((UserRatingHolder) holder).ratingView.setVisibility(empresaInadimplencia.linkedCompany.creditRatio > 0.0F ? View.VISIBLE : View.GONE);
                    ((UserRatingHolder) holder).ratingView.setStars(empresaInadimplencia.linkedCompany.creditRatio);
                } else {
                    inflate = convertView;
                }
                result = inflate;
                break;
            }
            // Binds a Quote into row_estoque through an EstoqueViewHolder. The move date comes
            // from totals with the "dd/MM/yyyy kk:mm:ss" pattern, and the reference is blanked
            // when productRef is null.
            case 12: {
                item = this.getItem(position);
                if (item != null) {
                    Quote estoque;
                    if (convertView == null) {
                        inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_estoque, parent, false);
                        holder = new EstoqueViewHolder();
                        ((EstoqueViewHolder) holder).referenceText = (TextView) inflate.findViewById(R.id.txt_estoque_refer);
                        ((EstoqueViewHolder) holder).descriptionText = (TextView) inflate.findViewById(R.id.txt_estoque_ds_mat);
                        ((EstoqueViewHolder) holder).signText = (TextView) inflate.findViewById(R.id.txt_estoque_sinal);
                        ((EstoqueViewHolder) holder).moveDateText = (TextView) inflate.findViewById(R.id.txt_estoque_dt_mov);
                        ((EstoqueViewHolder) holder).stockText = (TextView) inflate.findViewById(R.id.txt_estoque_estoque);
                        ((EstoqueViewHolder) holder).quantityText = (TextView) inflate.findViewById(R.id.txt_estoque_qtde);
                        ((EstoqueViewHolder) holder).notesText = (TextView) inflate.findViewById(R.id.txt_estoque_obs);
                        ((EstoqueViewHolder) holder).productImage = (ImageView) inflate.findViewById(R.id.img_estoque);
                        inflate.findViewById(R.id.txt_estoque_red_label_estoque);
                        ((EstoqueViewHolder) holder).colorView = inflate.findViewById(R.id.vw_color_entrada_saida);
                        ((EstoqueViewHolder) holder).syncedImage = (ImageView) inflate.findViewById(R.id.img_integrado_site);
                        inflate.setTag(holder);
                    } else {
                        inflate = convertView;
                        holder = convertView.getTag();
                    }
                    estoque = (Quote) item;
                    ((EstoqueViewHolder) holder).moveDateText.setText(estoque.totals.formatPattern("dd/MM/yyyy kk:mm:ss"));
                    if (estoque.productRef != null) {
                        ((EstoqueViewHolder) holder).referenceText.setText(estoque.productRef.reference);
                    } else {
                        ((EstoqueViewHolder) holder).referenceText.setText("");
                    }
                    ((EstoqueViewHolder) holder).descriptionText.setText(estoque.sellerName);
                    // The quantity is kind times discountValue, forced to 0.0 when discountValue
                    // is 0. For example, kind -1 and discountValue 4.5 give -4.5, shown with as
                    // many decimals as countDecimalPlaces reports. The signed value also goes to
                    // FlexTotals.colorNegativeRed together with the quantity view.
                    double dQtde = estoque.discountValue != 0.0d ? (double)estoque.kind * estoque.discountValue : 0.0d;
                    FlexTotals.colorNegativeRed(((EstoqueViewHolder) holder).quantityText, dQtde);
                    ((EstoqueViewHolder) holder).quantityText.setText(PdfShareUtils.formatNumber(PdfShareUtils.countDecimalPlaces(dQtde), dQtde));
                    ((EstoqueViewHolder) holder).stockText.setText(String.valueOf(estoque.totalValue));
                    ((EstoqueViewHolder) holder).notesText.setText(estoque.comment);
                    // A kind of 0 is rejected with AssertionError after the text fields are
                    // already filled. Kind 1 shows "E" on a green strip, and any other nonzero
                    // kind, such as -1, shows "S" on a red one.
                    if (estoque.kind == 0) {
                        throw new AssertionError("Adapter com sinal zero.");
                    }
                    ((EstoqueViewHolder) holder).signText.setText(estoque.kind == 1 ? "E" : "S");
                    if (estoque.kind == 1) {
                        ((EstoqueViewHolder) holder).colorView.setBackgroundColor(Color.GREEN);
                    }
                    else {
                        ((EstoqueViewHolder) holder).colorView.setBackgroundColor(Color.RED);
                    }
                    ((EstoqueViewHolder) holder).productImage.setVisibility(View.GONE);
                    // The image is hidden first. Only a version above 0 makes it visible and loads
                    // the file at Product3.productMediaPath through ImageLoader, with the camera
                    // icon as placeholder.
                    if (estoque.version > 0L) {
                        ((EstoqueViewHolder) holder).productImage.setVisibility(View.VISIBLE);
                        File imgFile2 = new File(Product3.productMediaPath(estoque.version));
                        ImageRequest builder2 = ImageLoader.getInstance().load(imgFile2);
                        builder2.placeholder(android.R.drawable.ic_menu_camera);
                        builder2.into(((EstoqueViewHolder) holder).productImage);
                    }
                    ((EstoqueViewHolder) holder).syncedImage.setVisibility(estoque.paymentRef.status != 0 ? View.VISIBLE : View.GONE);
                } else {
                    inflate = convertView;
                }
                result = inflate;
                break;
            }
            // Binds a Product into row_inventario. Unlike most branches, the view is inflated
            // before the null check, so a null item returns a holder-tagged row whose fields are
            // left as they were.
            case 13: {
                item = this.getItem(position);
                if (convertView == null) {
                    inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_inventario, parent, false);
                    holder = new PedidoViewHolder();
                    ((PedidoViewHolder) holder).referencia = (TextView) inflate.findViewById(R.id.txt_inv_refer);
                    ((PedidoViewHolder) holder).descricao = (TextView) inflate.findViewById(R.id.txt_inv_ds_mat);
                    ((PedidoViewHolder) holder).quantidade = (TextView) inflate.findViewById(R.id.txt_inv_estoque_real);
                    ((PedidoViewHolder) holder).pedido = (TextView) inflate.findViewById(R.id.txt_inv_custo_unit);
                    ((PedidoViewHolder) holder).data = (TextView) inflate.findViewById(R.id.txt_inv_vlr_unit);
                    ((PedidoViewHolder) holder).totalText = (TextView) inflate.findViewById(R.id.txt_inv_vlr_total);
                    ((PedidoViewHolder) holder).foto = (ImageView) inflate.findViewById(R.id.img_inv);
                    inflate.setTag(holder);
                } else {
                    inflate = convertView;
                    holder = convertView.getTag();
                }
                if (item != null) {
                    Product item3 = (Product) item;
                    ((PedidoViewHolder) holder).referencia.setText(item3.reference);
                    ((PedidoViewHolder) holder).descricao.setText(item3.description);
                    ((PedidoViewHolder) holder).quantidade.setText(PdfShareUtils.formatNumber(PdfShareUtils.countDecimalPlaces(item3.realStock), item3.realStock));
                    ((PedidoViewHolder) holder).pedido.setText(PdfShareUtils.formatCurrency(item3.costPrice));
                    ((PedidoViewHolder) holder).data.setText(PdfShareUtils.formatCurrency(item3.unitPrice));
                    // The line total is unitPrice times realStock, passed with 2 to roundHalfUp
                    // before formatCurrency. For example, a unit price of 10.0 and a stock of 2.5
                    // give 25.0.
                    double dRound = PdfShareUtils.roundHalfUp(2, item3.unitPrice * item3.realStock);
                    ((PedidoViewHolder) holder).totalText.setText(PdfShareUtils.formatCurrency(dRound));
                    ((PedidoViewHolder) holder).foto.setVisibility(View.GONE);
                    ((PedidoViewHolder) holder).foto.setImageBitmap(null);
                    // The image is hidden and cleared first; an image id (updatedAt) > 0 is the only case
                    // that shows it.
                    if (item3.updatedAt > 0L) {
                        ((PedidoViewHolder) holder).foto.setVisibility(View.VISIBLE);
                        ((PedidoViewHolder) holder).foto.setImageURI(Uri.parse(Product3.productMediaPath(item3.updatedAt)));
                    }
                }
                result = inflate;
                break;
            }
            // Binds a Discount whose nested item supplies reference, description, stock, cost and
            // sale price. The Discount's own numeric fields fill the min/max, to-buy and total
            // columns.
            case 14: {
                item = this.getItem(position);
                if (item != null) {
                    if (convertView == null) {
                        inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_necess_compra, parent, false);
                        holder = new NecessidadeCompraHolder();
                        ((NecessidadeCompraHolder) holder).referenceText = (TextView) inflate.findViewById(R.id.txt_ness_refer);
                        ((NecessidadeCompraHolder) holder).descriptionText = (TextView) inflate.findViewById(R.id.txt_ness_ds_mat);
                        ((NecessidadeCompraHolder) holder).stockText = (TextView) inflate.findViewById(R.id.txt_produto_estoque);
                        ((NecessidadeCompraHolder) holder).minMaxText = (TextView) inflate.findViewById(R.id.txt_produto_qtde_min_max);
                        ((NecessidadeCompraHolder) holder).toBuyText = (TextView) inflate.findViewById(R.id.txt_produto_qtde_a_comprar);
                        ((NecessidadeCompraHolder) holder).unitCostText = (TextView) inflate.findViewById(R.id.txt_ness_vlr_custo_unit);
                        ((NecessidadeCompraHolder) holder).totalCostText = (TextView) inflate.findViewById(R.id.txt_ness_vlr_custo_total);
                        ((NecessidadeCompraHolder) holder).unitPriceText = (TextView) inflate.findViewById(R.id.txt_ness_vlr_unit);
                        ((NecessidadeCompraHolder) holder).totalText = (TextView) inflate.findViewById(R.id.txt_ness_vlr_total);
                        ((NecessidadeCompraHolder) holder).productImage = (ImageView) inflate.findViewById(R.id.img_inv);
                        inflate.setTag(holder);
                    } else {
                        inflate = convertView;
                        holder = convertView.getTag();
                    }
                    Discount item4 = (Discount) item;
                    ((NecessidadeCompraHolder) holder).referenceText.setText(item4.item.reference);
                    ((NecessidadeCompraHolder) holder).descriptionText.setText(item4.item.description);
                    ((NecessidadeCompraHolder) holder).stockText.setText(PdfShareUtils.formatWithPattern("###,##0.###", item4.item.realStock));
                    ((NecessidadeCompraHolder) holder).minMaxText.setText(PdfShareUtils.formatWithPattern("###,##0.###", item4.maxPercent.doubleValue()) + "/" + PdfShareUtils.formatWithPattern("###,##0.###", item4.fixedValue.doubleValue()));
                    ((NecessidadeCompraHolder) holder).toBuyText.setText(PdfShareUtils.formatWithPattern("###,##0.###", item4.minPercent.doubleValue()));
                    ((NecessidadeCompraHolder) holder).unitCostText.setText(PdfShareUtils.formatDecimal(item4.item.costPrice));
                    ((NecessidadeCompraHolder) holder).totalCostText.setText(PdfShareUtils.formatDecimal(item4.extraPercent.doubleValue()));
                    ((NecessidadeCompraHolder) holder).unitPriceText.setText(PdfShareUtils.formatDecimal(item4.item.salePrice));
                    ((NecessidadeCompraHolder) holder).totalText.setText(PdfShareUtils.formatDecimal(item4.basePercent.doubleValue()));
                    ((NecessidadeCompraHolder) holder).productImage.setVisibility(View.GONE);
                    // Hidden first; only an updatedAt above 0 loads the file, with the camera
                    // placeholder.
                    if (item4.item.updatedAt > 0L) {
                        ((NecessidadeCompraHolder) holder).productImage.setVisibility(View.VISIBLE);
                        File imgFile2 = new File(Product3.productMediaPath(item4.item.updatedAt));
                        ImageRequest builder2 = ImageLoader.getInstance().load(imgFile2);
                        builder2.placeholder(android.R.drawable.ic_menu_camera);
                        builder2.into(((NecessidadeCompraHolder) holder).productImage);
                    }
                } else {
                    inflate = convertView;
                }
                result = inflate;
                break;
            }
            // Binds an OrderItem2 with no holder, looking up all six views on each call. The row's
            // tag is the item itself rather than a holder, so code holding the row can recover its
            // order item through getTag.
            case 15: {
                if (convertView == null) {
                    convertView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_nota_item, parent, false);
                }
                TextView pedidoItemSeqText = (TextView)convertView.findViewById(R.id.txt_pedido_item_seq);
                ImageView itemImg = (ImageView)convertView.findViewById(R.id.txt_pedido_item_img);
                TextView pedidoItemTxtDsMat = (TextView)convertView.findViewById(R.id.txt_pedido_item_ds_mat);
                TextView pedidoItemTxtCodigo = (TextView)convertView.findViewById(R.id.txt_pedido_item_codigo);
                TextView pedidoItemTxtQtde = (TextView)convertView.findViewById(R.id.txt_pedido_item_qtde);
                TextView txtVlr = (TextView)convertView.findViewById(R.id.txt_pedido_item_vlr_total);
                OrderItem2 pedidoItem = (OrderItem2)this.getItem(position);
                convertView.setTag(pedidoItem);
                itemImg.setImageBitmap(null);
                itemImg.setVisibility(View.GONE);
                // A null product, or an updatedAt of 0 or less, leaves the image hidden and cleared.
                // The reset above keeps a recycled row from showing another item's picture.
                if (pedidoItem.product != null && pedidoItem.product.updatedAt > 0L) {
                    itemImg.setVisibility(View.VISIBLE);
                    itemImg.setImageURI(Uri.parse(Product3.productMediaPath(pedidoItem.product.updatedAt)));
                }
                // The sequence shown is one-based: position 0 shows "1" and position 4 shows "5".
                pedidoItemSeqText.setText(String.valueOf(position + 1));
                // A null product leaves both description and code empty instead of dereferencing
                // it, matching the image check above.
                pedidoItemTxtDsMat.setText(pedidoItem.product == null ? "" : pedidoItem.product.description);
                pedidoItemTxtCodigo.setText(pedidoItem.product != null ? pedidoItem.product.reference : "");
                pedidoItemTxtQtde.setText(String.valueOf(pedidoItem.quantity));
                txtVlr.setText(PdfShareUtils.formatCurrency(pedidoItem.totalValue));
                result = convertView;
                break;
            }
            // Binds a MaterialMove into row_es_estoque through a ContaViewHolder2. There is no
            // null check on the item, and the quantity is shown through String.valueOf.
            case 16: {
                item = this.getItem(position);
                if (convertView == null) {
                    inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_es_estoque, parent, false);
                    holder = new ContaViewHolder2();
                    ((ContaViewHolder2) holder).nameView = (TextView) inflate.findViewById(R.id.txt_es_estoque_item_refer);
                    ((ContaViewHolder2) holder).groupView = (TextView) inflate.findViewById(R.id.txt_es_estoque_item_ds_mat);
                    ((ContaViewHolder2) holder).accountView = (TextView) inflate.findViewById(R.id.txt_es_estoque_item_qtde);
                    ((ContaViewHolder2) holder).imageView = (ImageView) inflate.findViewById(R.id.txt_es_estoque_item_img);
                    inflate.setTag(holder);
                } else {
                    inflate = convertView;
                    holder = convertView.getTag();
                }
                MaterialMove es = (MaterialMove) item;
                ((ContaViewHolder2) holder).nameView.setText(es.reference);
                ((ContaViewHolder2) holder).groupView.setText(es.materialName);
                ((ContaViewHolder2) holder).accountView.setText(String.valueOf(es.quantity));
                ((ContaViewHolder2) holder).imageView.setVisibility(View.GONE);
                ((ContaViewHolder2) holder).imageView.setImageBitmap(null);
                // Hidden and cleared first, so a row whose defaultImageId is 0 or below shows no picture
                // from a previously bound row.
                if (es.defaultImageId > 0L) {
                    ((ContaViewHolder2) holder).imageView.setVisibility(View.VISIBLE);
                    ((ContaViewHolder2) holder).imageView.setImageURI(Uri.parse(Product3.productMediaPath(es.defaultImageId)));
                }
                result = inflate;
                break;
            }
            // Binds a ProductItem into row_produto_vendido through a ProdutoVendidoViewHolder
            // whose thirteen fields are looked up once per inflated view.
            case 17: {
                item = this.getItem(position);
                if (convertView == null) {
                    inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_produto_vendido, parent, false);
                    holder = new ProdutoVendidoViewHolder();
                    ((ProdutoVendidoViewHolder) holder).referenceText = (TextView) inflate.findViewById(R.id.txt_pv_refer);
                    ((ProdutoVendidoViewHolder) holder).descriptionText = (TextView) inflate.findViewById(R.id.txt_pv_ds_mat);
                    ((ProdutoVendidoViewHolder) holder).brandText = (TextView) inflate.findViewById(R.id.txt_pv_ds_marca);
                    ((ProdutoVendidoViewHolder) holder).companyRefText = (TextView) inflate.findViewById(R.id.txt_pv_ref_empresa);
                    ((ProdutoVendidoViewHolder) holder).companyNameText = (TextView) inflate.findViewById(R.id.txt_pv_nome_empresa);
                    ((ProdutoVendidoViewHolder) holder).orderNumberText = (TextView) inflate.findViewById(R.id.txt_pv_nro_pedido);
                    ((ProdutoVendidoViewHolder) holder).quantityText = (TextView) inflate.findViewById(R.id.txt_pv_qtde);
                    ((ProdutoVendidoViewHolder) holder).unitPriceText = (TextView) inflate.findViewById(R.id.txt_pv_vlr_unit);
                    ((ProdutoVendidoViewHolder) holder).discountText = (TextView) inflate.findViewById(R.id.txt_pv_vlr_desc);
                    ((ProdutoVendidoViewHolder) holder).costText = (TextView) inflate.findViewById(R.id.txt_pv_vlr_custo);
                    ((ProdutoVendidoViewHolder) holder).profitText = (TextView) inflate.findViewById(R.id.txt_pv_vlr_lucro);
                    ((ProdutoVendidoViewHolder) holder).commissionText = (TextView) inflate.findViewById(R.id.txt_pv_vlr_comissao);
                    ((ProdutoVendidoViewHolder) holder).totalText = (TextView) inflate.findViewById(R.id.txt_pv_vlr_total);
                    ((ProdutoVendidoViewHolder) holder).productImage = (ImageView) inflate.findViewById(R.id.img_pv);
                    inflate.setTag(holder);
                } else {
                    inflate = convertView;
                    holder = convertView.getTag();
                }
                ProductItem pv = (ProductItem) item;
                ((ProdutoVendidoViewHolder) holder).referenceText.setText(pv.getDisplayName());
                ((ProdutoVendidoViewHolder) holder).descriptionText.setText(pv.code);
                ((ProdutoVendidoViewHolder) holder).brandText.setText(PdfShareUtils.truncateWithEllipsis(50, pv.unit == null ? "" : pv.unit));
                ((ProdutoVendidoViewHolder) holder).companyRefText.setText(pv.group.sidEmpresa);
                ((ProdutoVendidoViewHolder) holder).companyNameText.setText(pv.group.razaoOrFantasia());
                ((ProdutoVendidoViewHolder) holder).orderNumberText.setText(String.format(VMApp.currentApp.getString(R.string.nro_s), pv.description));
                ((ProdutoVendidoViewHolder) holder).quantityText.setText(PdfShareUtils.formatWithPattern("#,###.###", pv.price));
                ((ProdutoVendidoViewHolder) holder).unitPriceText.setText(PdfShareUtils.formatDecimal(pv.costPrice));
                ((ProdutoVendidoViewHolder) holder).discountText.setText(PdfShareUtils.formatDecimal(pv.discountRate));
                ((ProdutoVendidoViewHolder) holder).totalText.setText(PdfShareUtils.formatDecimal(pv.volume));
                ((ProdutoVendidoViewHolder) holder).costText.setText(PdfShareUtils.formatDecimal(pv.commission));
                ((ProdutoVendidoViewHolder) holder).profitText.setText(PdfShareUtils.formatDecimal(pv.extraCost));
                ((ProdutoVendidoViewHolder) holder).commissionText.setText(PdfShareUtils.formatDecimal(pv.weight));
                ((ProdutoVendidoViewHolder) holder).productImage.setVisibility(View.GONE);
                // Hidden first, so a row with updatedAt of 0 or below shows no image. Otherwise
                // the file at productMediaPath is loaded with the camera placeholder.
                if (pv.updatedAt > 0L) {
                    ((ProdutoVendidoViewHolder) holder).productImage.setVisibility(View.VISIBLE);
                    File imgFile2 = new File(Product3.productMediaPath(pv.updatedAt));
                    ImageRequest builder2 = ImageLoader.getInstance().load(imgFile2);
                    builder2.placeholder(android.R.drawable.ic_menu_camera);
                    builder2.into(((ProdutoVendidoViewHolder) holder).productImage);
                }
                result = inflate;
                break;
            }
            // Delegates to the same helper that handles a null item by returning convertView
            // untouched.
            case 18: {
                result = this.getTituloCobrancaView(position, convertView, parent);
                break;
            }
        }
        // Every case assigns result, and the default branch covers all unlisted values, so the
        // switch always yields a view reference to return.
        return result;
    }
}
