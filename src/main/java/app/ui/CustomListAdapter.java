/*
 * Renders one of many row kinds in a list or spinner, chosen once by the final viewType given to
 * the constructor. getView switches on viewType, casts getItem(pos) to the model class its branch
 * expects, and fills that branch's layout from the model. Types 3 and 7 go through bindView, which
 * getDropDownView also uses so the popup rows match the closed spinner. Branches 1, 5, 6 and 8
 * inflate a new row on every call, while the others reuse a non-null convertView by reading the
 * holder kept in its tag. Every branch inflates through the inflater field, so it must be set
 * before the first row is drawn.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.RatingView;

import app.db.AbcCurveItem;
import app.db.CargaItem;
import app.db.Category;
import app.db.DiscountRule;
import app.db.OrderDetails;
import app.db.OrderSummary;
import app.db.PaymentEntry;
import app.db.PriceGrade;
import app.db.PriceTable;
import app.db.SalesOrder;
import app.db.Transaction2;
import app.home.HomeMenu;
import app.sales.callback.MultiPurposeHolder;
import app.sales.callback.PaymentActions;
import app.ui2.Currency;
import app.ui2.PdfShareUtils;
import app.ui4.CategoryLaunchHolder;
import app.ui4.FinanceSaleHolder;
import app.ui4.ItemTextHolder;
import app.ui4.RecentLaunchHolder;
import app.ui4.TextHolder;
import app.ui4.TituloViewHolder2;
import app.util.AppUtils;

public final class CustomListAdapter extends ArrayAdapter {

    /**
     * Fixed for the adapter's lifetime, so every row getView returns comes from one branch and one
     * layout. That is why a recycled convertView can have its tag cast straight to the holder
     * class of the current branch. A value with no case of its own falls to the last-transaction
     * layout at the end of getView.
     */
    public final int viewType;
    /**
     * Assigned only by inflateLayout, which only the two-argument constructor calls; the
     * three-argument constructor does not assign it.
     */
    public LayoutInflater inflater;

    /**
     * The layout resource goes to ArrayAdapter and is what its own getDropDownView builds from
     * when this class falls back to super.
     */
    public CustomListAdapter(Context context, int layout, int viewType) {
        super(context, layout);
        this.viewType = viewType;
    }

    /**
     * Passes resource 0 to ArrayAdapter and resolves the inflater at once, so getView can inflate
     * from its first call.
     */
    public CustomListAdapter(Context context, int viewType) {
        super(context, 0);
        this.viewType = viewType;
        inflateLayout(context, viewType);
    }

    /**
     * Types 3, 9 and 14 use LayoutInflater.from; every other type asks the context for the
     * "layout_inflater" system service, the value of Context.LAYOUT_INFLATER_SERVICE, and casts
     * it. Either path yields the context's LayoutInflater.
     */
    private void inflateLayout(Context context, int viewType) {
        switch (viewType) {
            case 3:
            case 9:
            case 14:
                inflater = LayoutInflater.from(context);
                return;
            default:
                break;
        }
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    /**
     * Builds a selection row: type 3 shows a PriceGrade's name and items text, and any other type
     * a PriceTable's reference and table name. A null convertView gets a fresh layout with its
     * holder stored as the tag; a non-null one is expected to carry the holder of the same branch.
     * With a null item the incoming view is returned unchanged.
     */
    public View bindView(int pos, View cv, ViewGroup parent) {
        switch (viewType) {
            case 3: {
                final PriceGrade g = (PriceGrade) getItem(pos);
                if (g != null) {
                    // The holder is created only when a new row is about to be inflated; on reuse
                    // it is read back from the tag in the else branch.
                    TextPairHolder h = cv == null ? new TextPairHolder() : null;
                    if (cv == null) {
                        cv = inflater.inflate(R.layout.row_grade_selecao, parent, false);
                        h.primary = (TextView) cv.findViewById(R.id.txt_row_grade_ds_grade_selec);
                        h.secondary = (TextView) cv.findViewById(R.id.txt_row_grade_detalhe_selec);
                        cv.setTag(h);
                    } else {
                        h = (TextPairHolder) cv.getTag();
                    }

                    h.primary.setText(g.name);
                    h.secondary.setText(g.itemsInfo);
                }
            }
            return cv;
            default: {
                // From getView and getDropDownView this branch is reached only for type 7.
                final PriceTable p = (PriceTable) getItem(pos);
                if (p != null) {
                    TwoLabelHolder h = cv == null ? new TwoLabelHolder() : null;

                    if (cv == null) {
                        cv = inflater.inflate(R.layout.row_tab_preco_radio, parent, false);
                        h.firstLabel = (TextView) cv.findViewById(R.id.txt_row_tab_preco_ref_selec);
                        h.secondLabel = (TextView) cv.findViewById(R.id.txt_row_tab_preco_selec);
                        cv.setTag(h);
                    } else {
                        h = (TwoLabelHolder) cv.getTag();
                    }

                    h.firstLabel.setText(p.reference);
                    h.secondLabel.setText(p.tableName);
                }
            }
        }
        return cv;
    }

    @Override
    public View getDropDownView(int pos, View cv, ViewGroup parent) {
        // Only types 3 and 7 draw their own drop-down rows; every other type uses ArrayAdapter's
        // default drop-down view.
        switch (viewType) {
            case 3:
                return bindView(pos, cv, parent);
            case 7:
                return bindView(pos, cv, parent);
            default:
                return super.getDropDownView(pos, cv, parent);
        }
    }

    @Override
    public final View getView(int pos, View cv, ViewGroup parent) {
        // Each case casts getItem(pos) to its own model class, so an item of another class for
        // this viewType throws ClassCastException. In every case a null item leaves convertView
        // exactly as it was passed in.
        switch (viewType) {
            case 3:
                return bindView(pos, cv, parent);
            case 7:
                return bindView(pos, cv, parent);
            case 1: {
                Category l = (Category) getItem(pos);
                double origValor;
                if (l != null) {
                    // Inflated anew on every call with convertView ignored, so no holder is kept
                    // for this row type.
                    cv = inflater.inflate(R.layout.row_cat_finan_sintetico, parent, false);
                    TextView nivel = (TextView) cv.findViewById(R.id.txt_cat_finan_nivel),
                            cat = (TextView) cv.findViewById(R.id.txt_cat_finan_ds_cat),
                            valor = (TextView) cv.findViewById(R.id.txt_cat_finan_vlr_lanc);
                    ImageView logo = (ImageView) cv.findViewById(R.id.img_cat_finan_list);
                    // setWidth takes pixels, so maxValue 2 gives the level view a width of 90
                    // pixels and maxValue 0 a width of zero.
                    nivel.setWidth(l.maxValue * 45);
                    logo.setImageResource(l.iconRes());
                    cat.setText(l.categoryName);
                    origValor = l.budget;
                    // A zero budget shows as an empty label instead of a formatted zero; every
                    // other value goes through PdfShareUtils.formatNumber.
                    valor.setText(origValor == 0.0D ? "" : PdfShareUtils.formatNumber(2, origValor));
                    // colorNegativeRed receives the raw budget rather than the label text, so a
                    // zero budget still reaches it.
                    FlexTotals.colorNegativeRed(valor, l.budget);
                }
                return cv;
            }
            case 2: {
                CampoEntradaBase campoEntrada = (CampoEntradaBase) getItem(pos);
                if (campoEntrada != null) {
                    // Same holder pattern as bindView: created only for a new row, otherwise taken
                    // from the tag.
                    ItemViewHolder h = cv == null ? new ItemViewHolder() : null;
                    if (cv == null) {
                        cv = inflater.inflate(R.layout.row_config, parent, false);
                        h.leftIcon = (ImageView) cv.findViewById(R.id.icon_prop);
                        h.title = (TextView) cv.findViewById(R.id.txt_prop);
                        h.subtitle = (TextView) cv.findViewById(R.id.txt_value);
                        h.checkBox = (CheckBox) cv.findViewById(R.id.chk_value);
                        h.rightIcon = (ImageView) cv.findViewById(R.id.icon_chevron);
                        cv.setTag(h);
                    } else {
                        h = (ItemViewHolder) cv.getTag();
                    }

                    // A recycled row may last have shown a check box item, so subtitle and check
                    // box visibility are reset here before the editorType test picks one of them.
                    h.subtitle.setVisibility(View.VISIBLE);
                    h.checkBox.setVisibility(View.GONE);
                    // Only TextOnlyItem rows hide the chevron; every other item shows it.
                    h.rightIcon.setVisibility(campoEntrada instanceof TextOnlyItem ? View.GONE : View.VISIBLE);
                    h.title.setText(campoEntrada.title);
                    final int iconRes = campoEntrada.iconRes;
                    // Only a positive resource id is applied; for 0 or less the icon view is left
                    // as it was.
                    if (iconRes > 0) {
                        h.leftIcon.setImageResource(iconRes);
                    }

                    // editorType 1 is drawn as a check box, checked only when value equals "S", so
                    // value must be non-null here. Any other editorType shows text in the subtitle
                    // instead.
                    if (campoEntrada.editorType == 1) {
                        h.subtitle.setVisibility(View.GONE);
                        h.checkBox.setVisibility(View.VISIBLE);
                        h.checkBox.setChecked(campoEntrada.value.equals("S"));
                    } else {
                        final CharSequence sub;

                        // showsHint chooses between getHint and getDisplayText; either may return
                        // null, which setText shows as empty text.
                        if (campoEntrada.showsHint()) {
                            sub = campoEntrada.getHint();
                        } else {
                            sub = campoEntrada.getDisplayText();
                        }

                        h.subtitle.setText(sub);
                    }
                }
            }
            return cv;
            case 8: {
                final PaymentEntry p = (PaymentEntry) getItem(pos);
                if (p != null) {
                    cv = inflater.inflate(R.layout.row_taxa_moeda, parent, false);
                    // Built fresh on every call; the holder's fields are cast to their view class
                    // at each use below.
                    MultiPurposeHolder h = new MultiPurposeHolder(12, false);
                    h.quaternary = (ImageView) cv.findViewById(R.id.img_taxa_flag);
                    h.primary = (TextView) cv.findViewById(R.id.txt_taxa_sigla_moeda);
                    h.secondary = (TextView) cv.findViewById(R.id.txt_taxa_nome_moeda);
                    // The flag image is looked up from the currency symbol, and the rate value is
                    // passed to formatNumber with 3.
                    h.tertiary = (TextView) cv.findViewById(R.id.txt_taxa_vlr_moeda);
                    cv.setTag(h);

                    ((ImageView) h.quaternary).setImageResource(Currency.getFlagResId(p.symbol));
                    ((TextView) h.primary).setText(p.symbol);
                    ((TextView) h.secondary).setText(p.name);
                    ((TextView) h.tertiary).setText(PdfShareUtils.formatNumber(3, p.value));
                }
            }
            return cv;
            case 6: {
                final Conta c = (Conta) getItem(pos);
                if (c != null) {
                    // A fresh account row on every call: icon, name, group and the balance through
                    // formatCurrency, with the raw balance also passed to colorNegativeRed.
                    cv = inflater.inflate(R.layout.row_selecionar_conta, parent, false);
                    PaymentActions h = new PaymentActions(9);
                    h.source = (ImageView) cv.findViewById(R.id.img_icon);
                    h.extra = (TextView) cv.findViewById(R.id.txt_row_conta_nome);
                    h.cache = (TextView) cv.findViewById(R.id.txt_row_conta_grupo);
                    h.payload = (TextView) cv.findViewById(R.id.txt_saldo);
                    cv.setTag(h);
                    ((ImageView) h.source).setImageResource(c.getIcon());
                    ((TextView) h.extra).setText(c.getName());
                    ((TextView) h.cache).setText(c.group);
                    ((TextView) h.payload).setText(PdfShareUtils.formatCurrency(c.balance));
                    FlexTotals.colorNegativeRed((TextView) h.payload, c.balance);
                }
            }
            return cv;
            case 13: {
                // getCustomer() is read for both the company code and the display name, so it must
                // return non-null for each order.
                final SalesOrder p = (SalesOrder) getItem(pos);
                if (p != null) {
                    ItemTextHolder h;
                    if (cv == null) {
                        cv = inflater.inflate(R.layout.row_meta_venda_venda, parent, false);
                        h = new ItemTextHolder();
                        h.titleView = (TextView) cv.findViewById(R.id.txt_cod_cliente);
                        h.subtitleView = (TextView) cv.findViewById(R.id.txt_nome_cli);
                        h.detailView = (TextView) cv.findViewById(R.id.txt_nro_pedido);
                        h.valueView = (TextView) cv.findViewById(R.id.txt_dt_pedido);
                        h.footerView = (TextView) cv.findViewById(R.id.txt_vlr_total);
                        cv.setTag(h);
                    } else {
                        h = (ItemTextHolder) cv.getTag();
                    }

                    h.titleView.setText(p.getCustomer().sidEmpresa);
                    h.subtitleView.setText(p.getCustomer().displayName());
                    h.detailView.setText(p.orderNumber);
                    h.valueView.setText(p.orderDate.format());
                    h.footerView.setText(PdfShareUtils.formatCurrency(p.totalValue));
                }
            }
            return cv;
            case 11: {
                final OrderDetails p = (OrderDetails) getItem(pos);
                if (p != null) {
                    int vs;
                    FinanceSaleHolder h;
                    if (cv == null) {
                        cv = inflater.inflate(R.layout.row_finan_venda, parent, false);
                        h = new FinanceSaleHolder();

                        h.reference = (TextView) cv.findViewById(R.id.txt_row_ref);
                        h.description = (TextView) cv.findViewById(R.id.txt_row_ds);
                        h.amount = (TextView) cv.findViewById(R.id.txt_vlr);
                        h.date = (TextView) cv.findViewById(R.id.txt_row_dt);
                        h.createdAt = (TextView) cv.findViewById(R.id.txt_row_dh_cad);
                        h.letter = (TextView) cv.findViewById(R.id.txt_letter);
                        h.orderNumber = (TextView) cv.findViewById(R.id.txt_nro_ped_vend);
                        h.state = (TextView) cv.findViewById(R.id.txt_uf);
                        h.pcOrderNumber = (TextView) cv.findViewById(R.id.txt_nro_ped_pc);
                        h.siteIntegratedIcon = cv.findViewById(R.id.img_integrado_site);
                        h.unreadLabel = (TextView) cv.findViewById(R.id.txt_nao_lida);
                        h.orderTypeLabel = (TextView) cv.findViewById(R.id.ll_tipo_ped);
                        h.orderStatusIcon = (ImageView) cv.findViewById(R.id.pedido_img_status_ped);
                        h.deliveryStatusIcon = (ImageView) cv.findViewById(R.id.pedido_img_status_entrega);
                        h.storeCaptureLabel = (TextView) cv.findViewById(R.id.txt_captura_loja_virtual);
                        cv.setTag(h);
                    } else {
                        h = (FinanceSaleHolder) cv.getTag();
                    }

                    // header, customer and payment must all be non-null for each OrderDetails.
                    h.reference.setText(p.header.sidEmpresa);
                    h.description.setText(p.header.displayName());
                    h.date.setText(p.customer.orderDate.toDateString());
                    h.createdAt.setText(p.customer.registrationDate.formatDateTime());
                    h.letter.setText(p.payment.getShortName());
                    h.orderNumber.setText(AppUtils.getItemLabel(p.customer));
                    h.amount.setText(PdfShareUtils.formatCurrency(p.customer.totalValue));
                    h.state.setText(p.header.stateCode);
                    // The unread label is hidden for every order in this list.
                    h.unreadLabel.setVisibility(View.GONE);
                    h.orderTypeLabel.setVisibility(p.customer.isOpenOrder() ? View.VISIBLE : View.GONE);

                    // discountVisibility returns the value handed to setVisibility, so it must be
                    // View.VISIBLE, View.INVISIBLE or View.GONE; it is fetched here for the PC
                    // order number and again below for the site icon.
                    vs = p.customer.discountVisibility();
                    final TextView txt = h.pcOrderNumber;
                    txt.setVisibility(vs);
                    txt.setText(AppUtils.getPcLabel(p.customer));

                    vs = p.customer.discountVisibility();
                    h.siteIntegratedIcon.setVisibility(vs);

                    // An empty status code hides the status icon, but the image is still set.
                    // orderStatus must be non-null.
                    vs = p.customer.orderStatus.equals("") ? View.GONE : View.VISIBLE;
                    final ImageView img = h.orderStatusIcon;
                    img.setVisibility(vs);
                    img.setImageResource(p.customer.statusImageId());

                    // freightImageId yields a drawable id where 0 means none. The image is set
                    // only for positive ids, and the icon is hidden only for exactly 0.
                    vs = p.customer.freightImageId();
                    if (vs > 0) {
                        h.deliveryStatusIcon.setImageResource(vs);
                    }
                    h.deliveryStatusIcon.setVisibility(vs == 0 ? View.GONE : View.VISIBLE);

                    // Putting the constant first makes a null statusFlag hide the store-capture
                    // label instead of throwing.
                    vs = "E".equals(p.customer.statusFlag) ? View.VISIBLE : View.GONE;
                    h.storeCaptureLabel.setVisibility(vs);
                }
            }
            return cv;
            case 0: {
                // Rows are recycled through VendaHolder in the tag, like the other recycling
                // branches.
                CargaItem cI = (CargaItem) getItem(pos);
                if (cI != null) {
                    VendaHolder h;
                    if (cv == null) {
                        cv = inflater.inflate(R.layout.row_carga_item_resumo, parent, false);
                        h = new VendaHolder();
                        h.titulo = (TextView) cv.findViewById(R.id.txt_carga_resumo_codigo);
                        h.subtitulo = (TextView) cv.findViewById(R.id.txt_carga_resumo_ds_mat);
                        h.codigo = (TextView) cv.findViewById(R.id.txt_carga_resumo_idum);
                        h.data = (TextView) cv.findViewById(R.id.txt_carga_resumo_tot_qtde);

                        cv.setTag(h);
                    } else {
                        h = (VendaHolder) cv.getTag();
                    }

                    h.titulo.setText(cI.reference);
                    h.subtitulo.setText(cI.description);
                    h.codigo.setText(cI.unitId);
                    // The pattern, in DecimalFormat notation, groups digits in thousands and
                    // allows up to three fraction digits.
                    h.data.setText(PdfShareUtils.formatWithPattern("#,###,###.###", cI.quantity));
                }
            }
            return cv;
            case 12: {
                // Recycles through TextHolder, as in the branches above.
                final OrderSummary p = (OrderSummary) getItem(pos);
                TextHolder h;
                if (p != null) {
                    if (cv == null) {
                        cv = inflater.inflate(R.layout.row_forma_cob_resumo, parent, false);
                        h = new TextHolder();
                        h.primeiro = (TextView) cv.findViewById(R.id.txt_fc_resumo_nome);
                        h.segundo = (TextView) cv.findViewById(R.id.txt_fc_resumo_vlr);
                        cv.setTag(h);
                    } else {
                        h = (TextHolder) cv.getTag();
                    }

                    // VMApp.instance must already exist, because the R.string.nao_definido text is
                    // read from it on every bind and handed to firstNonEmpty together with the
                    // title.
                    h.primeiro.setText(PdfShareUtils.firstNonEmpty(p.title, VMApp.instance.getString(R.string.nao_definido)));
                    h.segundo.setText(PdfShareUtils.formatDecimal(p.total));
                    // setNegativeRedBold is given the raw total, not the formatted text.
                    FlexTotals.setNegativeRedBold(h.segundo, p.total);
                }
            }
            return cv;
            case 5: {
                DiscountRule d = (DiscountRule) getItem(pos);
                HomeMenu h;
                if (d != null) {
                    cv = inflater.inflate(R.layout.row_notif_importar, parent, false);
                    // A HomeMenu instance, built per call, serves as this row's holder; its fields
                    // are cast to TextView at each use and rate goes through formatCurrency.
                    h = new HomeMenu(5);

                    h.extra = (TextView) cv.findViewById(R.id.txt_row_titulo);
                    h.items = (TextView) cv.findViewById(R.id.txt_row_descricao);
                    h.primary = (TextView) cv.findViewById(R.id.txt_valor);

                    cv.setTag(h);

                    ((TextView) h.extra).setText(d.name);
                    ((TextView) h.items).setText(d.description);
                    ((TextView) h.primary).setText(PdfShareUtils.formatCurrency(d.rate));
                }
            }
            return cv;
            case 4: {
                // Recycles through TwoTextImageHolder; label and value go straight to the two text
                // views.
                final ParamItem paramItem = (ParamItem) getItem(pos);
                if (paramItem != null) {
                    TwoTextImageHolder h = cv == null ? new TwoTextImageHolder() : null;
                    if (cv == null) {
                        cv = inflater.inflate(R.layout.row_info_item, parent, false);
                        h.primaryText = (TextView) cv.findViewById(R.id.txt_prop);
                        h.secondaryText = (TextView) cv.findViewById(R.id.txt_value);
                        h.imageView = (ImageView) cv.findViewById(R.id.icon_chevron);
                        cv.setTag(h);
                    } else {
                        h = (TwoTextImageHolder) cv.getTag();
                    }

                    // the chevron only shows for items that can be opened
                    h.imageView.setVisibility(!paramItem.navigable ? View.INVISIBLE : View.VISIBLE);
                    h.primaryText.setText(paramItem.label);
                    h.secondaryText.setText(paramItem.value);
                }
            }
            return cv;
            case 10: {
                AbcCurveItem r = (AbcCurveItem) getItem(pos);
                if (r != null) {
                    TituloViewHolder2 h = cv == null ? new TituloViewHolder2() : null;

                    if (cv == null) {
                        cv = inflater.inflate(R.layout.row_curva_abc, parent, false);
                        h.markerView = cv.findViewById(R.id.vw_left_marker);
                        h.nameView = (TextView) cv.findViewById(R.id.txt_codigo);
                        h.groupView = (TextView) cv.findViewById(R.id.txt_desc);
                        h.dueDateView = (TextView) cv.findViewById(R.id.txt_valor);
                        h.orderView = (TextView) cv.findViewById(R.id.txt_perc);
                        h.amountView = (TextView) cv.findViewById(R.id.txt_perc_acum);
                        h.valueView = (TextView) cv.findViewById(R.id.txt_letra);
                        cv.setTag(h);
                    } else {
                        h = (TituloViewHolder2) cv.getTag();
                    }

                    h.nameView.setText(r.code);
                    h.groupView.setText(r.description);
                    h.dueDateView.setText(PdfShareUtils.formatCurrency(r.value));
                    // percent and cumulativePercent are both passed to formatNumber with 1.
                    h.orderView.setText(PdfShareUtils.formatNumber(1, r.percent));
                    h.amountView.setText(PdfShareUtils.formatNumber(1, r.cumulativePercent));
                    h.valueView.setText(r.letter);
                    // Letter "A" gives a "#b4f8c8" marker, "B" gives "#a0e7e5", and any other
                    // letter, including an empty one, gives "#fbe7c6". letter must be non-null,
                    // since equals is called on it.
                    h.markerView.setBackgroundColor(Color.parseColor(r.letter.equals("A") ? "#b4f8c8"
                            : r.letter.equals("B") ? "#a0e7e5" : "#fbe7c6"));
                }
            }
            return cv;
            case 9: {
                final Transaction2 t = (Transaction2) getItem(pos);
                CategoryLaunchHolder h;
                if (t != null) {
                    if (cv == null) {
                        cv = inflater.inflate(R.layout.row_lanc_categoria, parent, false);
                        h = new CategoryLaunchHolder();
                        h.avatar = (ImageView) cv.findViewById(R.id.img_row_avatar);

                        h.categoryIcon = (ImageView) cv.findViewById(R.id.img_cat);
                        h.categoryName = (TextView) cv.findViewById(R.id.txt_cat);
                        h.subcategoryLayout = cv.findViewById(R.id.ll_subcat);
                        final ImageView imgSubCat = (ImageView) cv.findViewById(R.id.img_subcat);
                        final TextView txtSubCategoria = (TextView) cv.findViewById(R.id.txt_subcat);

                        h.checkIcon = (ImageView) cv.findViewById(R.id.img_check);
                        h.accountName = (TextView) cv.findViewById(R.id.txt_row_conta_nome);
                        h.accountGroup = (TextView) cv.findViewById(R.id.txt_row_conta_grupo);
                        h.description = (TextView) cv.findViewById(R.id.txt_row_ds_lanc);
                        h.date = (TextView) cv.findViewById(R.id.txt_row_dt_lanc);
                        h.amount = (TextView) cv.findViewById(R.id.txt_vlr_lanc);
                        cv.setTag(h);
                    } else {
                        h = (CategoryLaunchHolder) cv.getTag();
                    }

                    // getAccount() and getCategory() are each called several times per row and
                    // must return non-null.
                    h.accountName.setText(t.getAccount().getName());
                    h.accountGroup.setText(t.getAccount().group);
                    h.avatar.setImageResource(t.getIconRes());
                    h.description.setText(t.memo);
                    h.date.setText(t.clearDate.toDateString());

                    // INVISIBLE rather than GONE keeps the check icon's space reserved when the
                    // transaction is not open.
                    h.checkIcon.setVisibility(t.isOpen() ? View.VISIBLE : View.INVISIBLE);

                    Transaction2 transaction = t;
                    // The amount is signed by isDebit: a debit of 50.0 is formatted from -50.0, a
                    // credit of 50.0 from 50.0.
                    h.amount.setText(PdfShareUtils.formatCurrency(transaction.value * (transaction.isDebit() ? -1 : 1)));
                    FlexTotals.setRedIf(h.amount, t.isDebit());

                    // A category with iconId 0 hides its icon, yet iconRes() is still applied to
                    // the view.
                    h.categoryIcon.setVisibility(t.getCategory().iconId == 0 ? View.GONE : View.VISIBLE);
                    h.categoryIcon.setImageResource(t.getCategory().iconRes());
                    h.categoryName.setText(t.getCategory().categoryName);

                    // The subcategory block is hidden for every row of this type.
                    h.subcategoryLayout.setVisibility(View.GONE);
                }
            }
            return cv;
            default: {
                // Handles every viewType without a case of its own, including 14.
                final Transaction2 t = (Transaction2) getItem(pos);
                RecentLaunchHolder h;
                if (t != null) {
                    if (cv == null) {
                        cv = inflater.inflate(R.layout.row_ultimos_lancamentos, parent, false);
                        h = new RecentLaunchHolder();
                        h.avatar = (ImageView) cv.findViewById(R.id.img_row_avatar);
                        h.checkIcon = (ImageView) cv.findViewById(R.id.img_check);
                        h.recurrenceIcon = (ImageView) cv.findViewById(R.id.img_recorrencia);
                        h.scheduledIcon = (ImageView) cv.findViewById(R.id.img_agendado);
                        h.accountName = (TextView) cv.findViewById(R.id.txt_row_conta_nome);
                        h.accountGroup = (TextView) cv.findViewById(R.id.txt_row_conta_grupo);
                        h.rating = (RatingView) cv.findViewById(R.id.ll_rating);
                        h.description = (TextView) cv.findViewById(R.id.txt_row_ds_lanc);

                        h.createdAt = (TextView) cv.findViewById(R.id.txt_row_dh_cad);
                        h.date = (TextView) cv.findViewById(R.id.txt_row_dt_lanc);
                        h.amount = (TextView) cv.findViewById(R.id.txt_vlr_lanc);
                        h.documentNumber = (TextView) cv.findViewById(R.id.txt_titulo_nro_titulo);

                        cv.setTag(h);
                    } else {
                        h = (RecentLaunchHolder) cv.getTag();
                    }

                    h.accountName.setText(t.getAccount().getName());
                    h.accountGroup.setText(t.getAccount().group);
                    h.avatar.setImageResource(t.getIconRes());

                    h.description.setText(t.memo);
                    h.description.setText(t.memo);

                    // setStrikeThrough is called with isReversed() for both the description here
                    // and the amount below.
                    FlexTotals.setStrikeThrough(h.description, t.isReversed());
                    h.date.setText(t.clearDate.toDateString());
                    h.createdAt.setText(t.issueDate.formatDateTime());
                    h.documentNumber.setText(t.document);

                    final double valor;
                    // Open transactions show their own value; the rest show originalEntry's
                    // titleValue, so originalEntry must be non-null whenever isOpen() is false.
                    if (t.isOpen()) {
                        valor = t.value;
                    } else {
                        valor = t.originalEntry.titleValue;
                    }

                    // The recurrence and scheduled icons can appear only for transactions that are
                    // not open; the && stops before originalEntry is touched for open ones.
                    h.recurrenceIcon.setVisibility(!t.isOpen() && t.originalEntry.hasBaixas() ? View.VISIBLE : View.GONE);
                    h.scheduledIcon.setVisibility(!t.isOpen() && t.originalEntry.isSelected() ? View.VISIBLE : View.GONE);
                    h.checkIcon.setVisibility(t.isOpen() ? View.VISIBLE : View.INVISIBLE);

                    // Same sign rule as type 9: a debit is formatted from the negated value.
                    h.amount.setText(PdfShareUtils.formatCurrency(valor * (t.isDebit() ? -1 : 1)));

                    FlexTotals.setRedIf(h.amount, t.isDebit());
                    FlexTotals.setStrikeThrough(h.amount, t.isReversed());

                    // The rating shows only when hasSettlement() is true and creditRatio is above
                    // 0; the || stops before originalEntry is read when there is no settlement. A
                    // NaN ratio hides it too, since NaN > 0 is false.
                    h.rating.setVisibility(!t.hasSettlement() || !(t.originalEntry.getCondicao().creditRatio > 0.0F) ? View.GONE : View.VISIBLE);
                    // setStars runs for every settled transaction, even when a ratio of 0 or less
                    // left the view hidden.
                    if (t.hasSettlement()) {
                        h.rating.setStars(t.originalEntry.getCondicao().creditRatio);
                    }
                }
            }
            return cv;
        }
    }
}
