/*
 * Feeds list rows for either companies or products, with the constructor's viewType fixing which
 * one for the adapter's whole life. getView switches on viewType to pick the layout, the
 * view-holder class and the item class: Company for 0 and 1, Product for everything else.
 * getFilter hands back a SearchFilter built with a per-type number. The search text is kept in
 * filterText, which getView passes to PdfShareUtils.highlightMatches so matching parts of rows are
 * marked in PdfShareUtils.blueColor. Which company field gets marked depends on the static
 * PdfShareUtils.pageHeight, read again on every bind.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.Company;
import app.db.Product;
import app.db.Product3;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.RatingView;
import app.image.ImageLoader;
import app.image.ImageRequest;

import java.io.File;

/**
 * Extends the raw ArrayAdapter, so nothing checks item types when items are added. Items must be
 * Company objects when viewType is 0 or 1 and Product objects for any other viewType, or the casts
 * in getView throw ClassCastException.
 */
public final class CompanyListAdapter
        extends ArrayAdapter
        implements Filterable {
    /**
     * Set once at construction. 0 and 1 bind companies into row_empresa, 2 binds products into
     * row_produto_dialog, 3 into row_produto_es_estoque2, and any other value into
     * row_produto_es_estoque.
     */
    public final int viewType;
    /**
     * Source of the LayoutInflater in every branch of getView.
     */
    public final Context context;
    /**
     * Text handed to highlightMatches on each bind. It is public and non-final, so it can change
     * between binds, and a row shows the new value only after it is bound again.
     */
    public String filterText;
    
    /**
     * Passes resource 0 to ArrayAdapter because every row layout is inflated in getView instead.
     * filterText is not assigned here.
     */
    public CompanyListAdapter(Context context, int viewType) {
        super(context, 0);
        this.viewType = viewType;
        this.context = context;
    }
    
    /**
     * Same as the two-argument constructor, and also starts filterText as an empty string.
     */
    public CompanyListAdapter(Context context, int viewType, boolean withFilter) {
        super(context, 0);
        this.viewType = viewType;
        this.filterText = "";
        this.context = context;
    }
    
    /**
     * Builds a new SearchFilter on every call, passing this adapter and a number chosen by
     * viewType: 0 gives 2, 1 gives 4, 2 gives 7, 3 gives 10, and any other viewType gives 9.
     */
    @Override
    public final Filter getFilter() {
        Filter filter;
        switch (this.viewType) {
            case 0:
                filter = new SearchFilter(this, 2);
                break;
            case 1:
                filter = new SearchFilter(this, 4);
                break;
            case 2:
                filter = new SearchFilter(this, 7);
                break;
            case 3:
                filter = new SearchFilter(this, 10);
                break;
            default:
                filter = new SearchFilter(this, 9);
                break;
        }
        return filter;
    }
    
    /**
     * Every branch follows the view-holder pattern. A recycled convertView is reused through the
     * holder stored in its tag; otherwise the row is inflated and its child views are looked up
     * once and cached in a new holder. A recycled view must have been made by this adapter,
     * because its tag is cast to the holder class of the current viewType. When getItem returns
     * null, nothing is bound and convertView is returned as received.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        int sub = this.viewType;
        
        switch (sub) {
            case 0: {
                Company item = (Company) getItem(position);
                if (item != null) {
                    boolean hasConvertView = convertView != null;
                    RowViewHolder rowViewHolderEmpresa;
                    if (hasConvertView) {
                        rowViewHolderEmpresa = (RowViewHolder) convertView.getTag();
                    } else {
                        // Inflated with the parent but not attached (false), so ListView can add
                        // the row itself while the layout params still come from the parent.
                        convertView = LayoutInflater.from(this.context).inflate(R.layout.row_empresa, viewGroup, false);
                        rowViewHolderEmpresa = new RowViewHolder();
                        rowViewHolderEmpresa.referenciaView = convertView.findViewById(R.id.txt_empresa_referencia);
                        rowViewHolderEmpresa.nomeView = convertView.findViewById(R.id.txt_empresa_nome);
                        rowViewHolderEmpresa.fantasiaView = convertView.findViewById(R.id.txt_empresa_fantasia);
                        // The view under txt_empresa_endereco is kept in foneView and later
                        // receives the joined address.
                        rowViewHolderEmpresa.foneView = convertView.findViewById(R.id.txt_empresa_endereco);
                        rowViewHolderEmpresa.cidadeView = convertView.findViewById(R.id.txt_empresa_ds_cidade);
                        rowViewHolderEmpresa.ufView = convertView.findViewById(R.id.txt_empresa_iduf);
                        rowViewHolderEmpresa.logoView = convertView.findViewById(R.id.img_empresa_logo_whatsapp);
                        rowViewHolderEmpresa.badgeView = convertView.findViewById(R.id.img_empresa_badge);
                        rowViewHolderEmpresa.ratingView = convertView.findViewById(R.id.ll_rating);
                        // Storing the holder as the tag is what lets the next reuse of this row
                        // skip the findViewById lookups.
                        convertView.setTag(rowViewHolderEmpresa);
                    }

                    // The field currently searched on decides which text gets the match highlighted
                    TextView textView1 = rowViewHolderEmpresa.referenciaView;
                    CharSequence sidEmpresa = item.sidEmpresa;
                    // The reference is highlighted only when pageHeight is 7; for any other value
                    // it is shown as stored. The same test with 1, 2, 5 and 6 below picks name,
                    // trade name, address and city. Since pageHeight holds one value, at most one
                    // of these fields is highlighted per bind.
                    if (7 == PdfShareUtils.pageHeight) {
                        sidEmpresa = PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, item.sidEmpresa, this.filterText);
                    }
                    textView1.setText(sidEmpresa);

                    TextView nome = rowViewHolderEmpresa.nomeView;
                    CharSequence name = item.name;
                    if (1 == PdfShareUtils.pageHeight) {
                        name = PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, item.name, this.filterText);
                    }
                    nome.setText(name);

                    TextView fantasia = rowViewHolderEmpresa.fantasiaView;
                    CharSequence tradeName = item.tradeName;
                    if (2 == PdfShareUtils.pageHeight) {
                        tradeName = PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, item.tradeName, this.filterText);
                    }
                    fantasia.setText(tradeName);

                    // Street, number - neighborhood complement
                    String address = "".concat(item.address.length() != 0 ? item.address : "")
                            .concat(item.address.length() != 0 && item.addressNumber.length() != 0 ? ", " + item.addressNumber : "")
                            .concat(item.neighborhood.length() != 0 ? "- " + item.neighborhood : "")
                            .concat(item.complement.length() != 0 ? " " + item.complement : "");
                    // Each part is added only when non-empty, and the number only when the street
                    // is also non-empty. For street "S", number "10", neighborhood "N" and
                    // complement "C" this gives "S, 10- N C"; with an empty street and the same
                    // rest it gives "- N C". All four fields must be non-null, since length() is
                    // called on each.
                    CharSequence endereco = address;
                    if (5 == PdfShareUtils.pageHeight) {
                        endereco = PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, address, this.filterText);
                    }
                    rowViewHolderEmpresa.foneView.setText(endereco);

                    TextView cidade = rowViewHolderEmpresa.cidadeView;
                    CharSequence cityName = item.cityName;
                    if (6 == PdfShareUtils.pageHeight) {
                        cityName = PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, item.cityName, this.filterText);
                    }
                    cidade.setText(cityName);

                    // The state code is never highlighted, whatever pageHeight holds.
                    TextView uf = rowViewHolderEmpresa.ufView;
                    CharSequence stateCode = item.stateCode;
                    uf.setText(stateCode);

                    // 8 and 0 are View.GONE and View.VISIBLE, so the logo shows only when
                    // whatsappId is non-empty.
                    rowViewHolderEmpresa.logoView.setVisibility(item.whatsappId.isEmpty() ? 8 : 0);

                    // Requests the company's contact media file from Company.contactMediaFile into
                    // the badge view, with img_avatar_vazio set as placeholder. The request is
                    // made on every bind, so a recycled row is pointed at the current company's
                    // file.
                    File contactFile = Company.contactMediaFile(item.idEmpresa);
                    ImageRequest builder = ImageLoader.get().load(contactFile);
                    int placeholder = R.drawable.img_avatar_vazio;
                    builder.placeholder(placeholder);
                    builder.into(rowViewHolderEmpresa.badgeView);

                    RatingView ratingView = rowViewHolderEmpresa.ratingView;
                    float creditRatio = item.creditRatio;
                    // The rating shows only for a creditRatio above 0. setStars still runs when it
                    // is hidden, so the stars always reflect the current company, not the one a
                    // recycled row showed before.
                    int visibility = creditRatio > 0.0f ? 0 : 8;
                    ratingView.setVisibility(visibility);
                    rowViewHolderEmpresa.ratingView.setStars(item.creditRatio);
                }
                return convertView;
            }
            // Binds the same Company fields to the same view ids as case 0, only through
            // ClienteHolder, whose field names differ. addressView shows the trade name, cityView
            // the address, phoneView the city, statusView the state code and alertIcon the
            // whatsapp logo.
            case 1: {
                Company item = (Company) getItem(position);
                if (item != null) {
                    boolean hasConvertView = convertView != null;
                    ClienteHolder clienteHolder;
                    if (hasConvertView) {
                        clienteHolder = (ClienteHolder) convertView.getTag();
                    } else {
                        convertView = LayoutInflater.from(this.context).inflate(R.layout.row_empresa, viewGroup, false);
                        clienteHolder = new ClienteHolder();
                        clienteHolder.codeView = convertView.findViewById(R.id.txt_empresa_referencia);
                        clienteHolder.nameView = convertView.findViewById(R.id.txt_empresa_nome);
                        clienteHolder.addressView = convertView.findViewById(R.id.txt_empresa_fantasia);
                        clienteHolder.cityView = convertView.findViewById(R.id.txt_empresa_endereco);
                        clienteHolder.phoneView = convertView.findViewById(R.id.txt_empresa_ds_cidade);
                        clienteHolder.statusView = convertView.findViewById(R.id.txt_empresa_iduf);
                        clienteHolder.alertIcon = convertView.findViewById(R.id.img_empresa_logo_whatsapp);
                        clienteHolder.avatarView = convertView.findViewById(R.id.img_empresa_badge);
                        clienteHolder.ratingView = convertView.findViewById(R.id.ll_rating);
                        convertView.setTag(clienteHolder);
                    }

                    TextView codeView = clienteHolder.codeView;
                    CharSequence sid = item.sidEmpresa;
                    // Same pageHeight tests as case 0: 7 reference, 1 name, 2 trade name, 5
                    // address, 6 city.
                    if (7 == PdfShareUtils.pageHeight) {
                        sid = PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, item.sidEmpresa, this.filterText);
                    }
                    codeView.setText(sid);

                    TextView nameView = clienteHolder.nameView;
                    CharSequence itemName = item.name;
                    if (1 == PdfShareUtils.pageHeight) {
                        itemName = PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, item.name, this.filterText);
                    }
                    nameView.setText(itemName);

                    TextView addressView = clienteHolder.addressView;
                    CharSequence tradeName = item.tradeName;
                    if (2 == PdfShareUtils.pageHeight) {
                        tradeName = PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, item.tradeName, this.filterText);
                    }
                    addressView.setText(tradeName);

                    // Built by the same rules as the company address in case 0, so "S", "10", "N",
                    // "C" again give "S, 10- N C".
                    String address = "".concat(item.address.length() != 0 ? item.address : "")
                            .concat(item.address.length() != 0 && item.addressNumber.length() != 0 ? ", " + item.addressNumber : "")
                            .concat(item.neighborhood.length() != 0 ? "- " + item.neighborhood : "")
                            .concat(item.complement.length() != 0 ? " " + item.complement : "");
                    CharSequence finalAddress = address;
                    if (5 == PdfShareUtils.pageHeight) {
                        finalAddress = PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, address, this.filterText);
                    }
                    clienteHolder.cityView.setText(finalAddress);

                    TextView cityView = clienteHolder.phoneView;
                    CharSequence cityName = item.cityName;
                    if (6 == PdfShareUtils.pageHeight) {
                        cityName = PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, item.cityName, this.filterText);
                    }
                    cityView.setText(cityName);

                    clienteHolder.statusView.setText(item.stateCode);

                    ImageView alert = clienteHolder.alertIcon;
                    // Hidden (8) for an empty whatsappId, visible (0) otherwise, as in case 0.
                    int visibility = item.whatsappId.isEmpty() ? 8 : 0;
                    alert.setVisibility(visibility);

                    File contactMedia = Company.contactMediaFile(item.idEmpresa);
                    ImageRequest loader = ImageLoader.get().load(contactMedia);
                    loader.placeholder(R.drawable.img_avatar_vazio);
                    loader.into(clienteHolder.avatarView);

                    RatingView ratingView = clienteHolder.ratingView;
                    float creditRatio = item.creditRatio;
                    // Same rule as case 0: hidden at 0 or below, with the stars set either way.
                    boolean hasRating = creditRatio > 0.0f;
                    int rVisibility = hasRating ? 0 : 8;
                    ratingView.setVisibility(rVisibility);

                    clienteHolder.ratingView.setStars(item.creditRatio);
                }
                return convertView;
            }
            // Product picker row. The reference is shown plain and the description is always
            // highlighted against filterText, whatever pageHeight holds.
            case 2: {
                Product item = (Product) getItem(position);
                if (item != null) {
                    boolean hasConvertView = convertView != null;
                    LabelViewHolder labelViewHolderProduto;
                    if (hasConvertView) {
                        labelViewHolderProduto = (LabelViewHolder) convertView.getTag();
                    } else {
                        convertView = LayoutInflater.from(this.context).inflate(R.layout.row_produto_dialog, viewGroup, false);
                        labelViewHolderProduto = new LabelViewHolder();
                        labelViewHolderProduto.label = convertView.findViewById(R.id.txt_dialog_ref);
                        labelViewHolderProduto.detail = convertView.findViewById(R.id.txt_dialog_ds_mat);
                        convertView.setTag(labelViewHolderProduto);
                    }

                    TextView labelView = labelViewHolderProduto.label;
                    CharSequence reference = item.reference;
                    labelView.setText(reference);

                    TextView detailView = labelViewHolderProduto.detail;
                    String description = item.description;
                    CharSequence highlighted = PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, description, this.filterText);
                    detailView.setText(highlighted);
                }
                return convertView;
            }
            // Full product row: reference, highlighted description, fiscal code, unit id, sale
            // price through formatCurrency, real stock through the pattern "#.###", and an
            // optional image.
            case 3: {
                Product item = (Product) getItem(position);
                if (item != null) {
                    boolean hasConvertView = convertView != null;
                    ProductRowHolder productRowHolderProduto;
                    if (hasConvertView) {
                        productRowHolderProduto = (ProductRowHolder) convertView.getTag();
                    } else {
                        convertView = LayoutInflater.from(this.context).inflate(R.layout.row_produto_es_estoque2, viewGroup, false);
                        productRowHolderProduto = new ProductRowHolder();
                        productRowHolderProduto.title = convertView.findViewById(R.id.txt_es_referenc);
                        productRowHolderProduto.subtitle = convertView.findViewById(R.id.txt_es_ds_mat);
                        productRowHolderProduto.icon = convertView.findViewById(R.id.img_es_estoque);
                        productRowHolderProduto.code = convertView.findViewById(R.id.txt_es_marca);
                        productRowHolderProduto.description = convertView.findViewById(R.id.txt_es_idum);
                        productRowHolderProduto.detail = convertView.findViewById(R.id.txt_es_preco_venda);
                        productRowHolderProduto.amount = convertView.findViewById(R.id.txt_es_estoque_real);
                        convertView.setTag(productRowHolderProduto);
                    }

                    TextView titleView = productRowHolderProduto.title;
                    CharSequence reference = item.reference;
                    titleView.setText(reference);

                    TextView subtitleView = productRowHolderProduto.subtitle;
                    String description = item.description;
                    CharSequence highlighted = PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, description, this.filterText);
                    subtitleView.setText(highlighted);

                    TextView codeView = productRowHolderProduto.code;
                    CharSequence fiscalCode = item.fiscalCode;
                    codeView.setText(fiscalCode);

                    TextView descriptionView = productRowHolderProduto.description;
                    CharSequence unitId = item.unitId;
                    descriptionView.setText(unitId);

                    TextView detailView = productRowHolderProduto.detail;
                    CharSequence formatted = PdfShareUtils.formatCurrency(item.salePrice);
                    detailView.setText(formatted);

                    TextView amountView = productRowHolderProduto.amount;
                    CharSequence stockText = PdfShareUtils.formatWithPattern("#.###", item.realStock);
                    amountView.setText(stockText);

                    // The icon is hidden and cleared before every bind, so a recycled row never
                    // keeps the previous product's image when this product gets none.
                    productRowHolderProduto.icon.setVisibility(View.GONE);
                    productRowHolderProduto.icon.setImageBitmap(null);

                    // A positive updatedAt is the only condition for an image. The path comes from
                    // Product3.productMediaPath given updatedAt alone and is shown with
                    // setImageURI. Zero or negative values leave the icon hidden and empty.
                    long updatedAt = item.updatedAt;
                    if (updatedAt > 0L) {
                        productRowHolderProduto.icon.setVisibility(View.VISIBLE);
                        ImageView iconView = productRowHolderProduto.icon;
                        String mediaPath = Product3.productMediaPath(item.updatedAt);
                        Uri builder = Uri.parse(mediaPath);
                        iconView.setImageURI(builder);
                    }
                }
                return convertView;
            }
            // Covers viewType 4 and any value other than 0 to 3. It binds exactly like case 3 but
            // inflates row_produto_es_estoque and caches its views in a SummaryRowHolder, so that
            // layout must provide the same view ids.
            default: {
                Product item = (Product) getItem(position);
                if (item != null) {
                    boolean hasConvertView = convertView != null;
                    SummaryRowHolder summaryRowHolderProduto;
                    if (hasConvertView) {
                        summaryRowHolderProduto = (SummaryRowHolder) convertView.getTag();
                    } else {
                        convertView = LayoutInflater.from(this.context).inflate(R.layout.row_produto_es_estoque, viewGroup, false);
                        summaryRowHolderProduto = new SummaryRowHolder();
                        summaryRowHolderProduto.title = convertView.findViewById(R.id.txt_es_referenc);
                        summaryRowHolderProduto.subtitle = convertView.findViewById(R.id.txt_es_ds_mat);
                        summaryRowHolderProduto.icon = convertView.findViewById(R.id.img_es_estoque);
                        summaryRowHolderProduto.code = convertView.findViewById(R.id.txt_es_marca);
                        summaryRowHolderProduto.description = convertView.findViewById(R.id.txt_es_idum);
                        summaryRowHolderProduto.detail = convertView.findViewById(R.id.txt_es_preco_venda);
                        summaryRowHolderProduto.amount = convertView.findViewById(R.id.txt_es_estoque_real);
                        convertView.setTag(summaryRowHolderProduto);
                    }

                    TextView titleView = summaryRowHolderProduto.title;
                    CharSequence reference = item.reference;
                    titleView.setText(reference);

                    TextView subtitleView = summaryRowHolderProduto.subtitle;
                    String description = item.description;
                    // As in case 3, only the description is highlighted; reference, fiscal code
                    // and unit are shown as stored.
                    CharSequence highlighted = PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, description, this.filterText);
                    subtitleView.setText(highlighted);

                    TextView codeView = summaryRowHolderProduto.code;
                    CharSequence fiscalCode = item.fiscalCode;
                    codeView.setText(fiscalCode);

                    TextView descriptionView = summaryRowHolderProduto.description;
                    CharSequence unitId = item.unitId;
                    descriptionView.setText(unitId);

                    TextView detailView = summaryRowHolderProduto.detail;
                    CharSequence formatted = PdfShareUtils.formatCurrency(item.salePrice);
                    detailView.setText(formatted);

                    TextView amountView = summaryRowHolderProduto.amount;
                    CharSequence stockText = PdfShareUtils.formatWithPattern("#.###", item.realStock);
                    amountView.setText(stockText);

                    // Same reset as case 3, needed for the same reason: recycled rows must not
                    // show another product's image.
                    summaryRowHolderProduto.icon.setVisibility(View.GONE);
                    summaryRowHolderProduto.icon.setImageBitmap(null);

                    long updatedAt = item.updatedAt;
                    // Only a positive updatedAt makes the icon visible and loads the image from
                    // Product3.productMediaPath.
                    if (updatedAt > 0L) {
                        summaryRowHolderProduto.icon.setVisibility(View.VISIBLE);
                        ImageView iconView = summaryRowHolderProduto.icon;
                        String mediaPath = Product3.productMediaPath(item.updatedAt);
                        Uri builder = Uri.parse(mediaPath);
                        iconView.setImageURI(builder);
                    }
                }
                return convertView;
            }
        }
    }
}
