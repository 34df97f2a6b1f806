/*
 * Binds product rows of a cursor-backed, selectable list. Each bind reads the row's idmaterial and
 * loads that Product from the database into productCache once. It then fills a recycled
 * ProdutoViewHolder with code and description (search matches highlighted), stock figures and
 * quantity to buy, cost, profit, sale price, site-sync state and the product image. Row buttons
 * get ProdutoMenuClickListener kinds 0 to 3 for gallery, edit, images and barcode scan, and the
 * overflow button gets a PopupMenuHandler. Cached products live until notifyDataSetChanged clears
 * the cache.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.IndexedCallback;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Product;
import app.db.Product3;
import app.engine.StringUtils;
import app.finan.handlers.ActionClickListener2;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.report.ProductListHandler;
import app.sync.JobSyncHelper;
import app.ui2.PdfShareUtils;
import app.ui4.SelectableCursorAdapter;

import com.lannotro.vendas.R;

import java.io.File;
import java.util.HashMap;
import app.ui4.ProdutoViewHolder;

/**
 * Permite exibir a lista de materiais
 */
public final class ProdutoCursorAdapter extends SelectableCursorAdapter {
	/**
	 * Supplies the list activity, whose search text drives highlighting and which the row buttons
	 * start screens from.
	 */
	public ProductListHandler host;
    public IndexedCallback listener;
    /**
     * Maps each idmaterial to the Product loaded for it, null included, so each id hits the
     * database once until the cache is cleared.
     */
    public HashMap productCache;
    // The list screen's filter observable; the multi-selection notifies through it.
    public java.util.Observable observable;
    public DatabaseHelper database;
    public Activity activity;
    public boolean showCost;
    public int decimals;

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(activity).inflate(R.layout.row_produto2, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A closed cursor cannot be read, so the view keeps its old content.
        if (cursor.isClosed()) {
            return;
        }

        // The cursor must carry an idmaterial column.
        final long prodId = cursor.getLong(cursor.getColumnIndex("idmaterial"));
        final HashMap prodCache = this.productCache;
        // The containsKey test also keeps a null load cached, so a missing product is not queried
        // again on every bind.
        if (!prodCache.containsKey(prodId)) {
            prodCache.put(prodId, database.loadProduto(prodId));
        }
        Product prod = (Product) prodCache.get(prodId);
        // With no product, the row is left as it was.
        if (prod == null) {
            return;
        }

        ProdutoViewHolder holder = (ProdutoViewHolder) view.getTag();
        // Views are looked up only the first time a row view is bound; later binds reuse the
        // holder stored in its tag.
        if (holder == null) {
            holder = new ProdutoViewHolder();
            holder.leftMarker = view.findViewById(R.id.vw_left_marker);
            holder.codeText = (TextView) view.findViewById(R.id.txt_produto_cod_produto);
            holder.descriptionText = (TextView) view.findViewById(R.id.txt_produto_ds_produto);
            holder.productImage = (ImageView) view.findViewById(R.id.txt_produto_imagem);
            holder.menuButton = (ImageView) view.findViewById(R.id.img_menu_overflow);
            holder.siteIntegratedImage = view.findViewById(R.id.img_integrado_site);
            holder.inactiveText = (TextView) view.findViewById(R.id.txt_produto_inativo);
            CheckBox transmitirCheckBox = (CheckBox) view.findViewById(R.id.chk_transmitir);
            holder.jobStatusText = (TextView) view.findViewById(R.id.txt_job_msg_status);
            holder.siteFrame = view.findViewById(R.id.frm_integrado_site);
            holder.siteProgress = view.findViewById(R.id.prg_integrado_site);
            holder.retryButton = (TextView) view.findViewById(R.id.btn_retry);
            view.findViewById(R.id.llacomprar);
            holder.stockText = (TextView) view.findViewById(R.id.txt_produto_estoque);
            holder.minMaxText = (TextView) view.findViewById(R.id.txt_produto_qtde_min_max);
            holder.toBuyText = (TextView) view.findViewById(R.id.txt_produto_qtde_a_comprar);
            holder.costText = (TextView) view.findViewById(R.id.txt_produto_vlr_custo);
            holder.profitText = (TextView) view.findViewById(R.id.txt_produto_perc_lucro);
            holder.priceText = (TextView) view.findViewById(R.id.txt_produto_preco_venda);
            holder.imageLayout = view.findViewById(R.id.ll_produto_imagem);
            holder.editButton = (ImageView) view.findViewById(R.id.btn_row_produto_editar);
            holder.photoButton = (ImageView) view.findViewById(R.id.btn_row_produto_foto);
            holder.scanButton = (ImageView) view.findViewById(R.id.btn_row_produto_leitor);

            view.setTag(holder);
        }

        View markerView = holder.leftMarker;
        // The left marker shows only for products in the current selection.
        boolean selected = isSelected(prod.productId);
        int visibility = selected ? View.VISIBLE : View.GONE;
        markerView.setVisibility(visibility);

        final String defaultVal = "";
        // With no search text, an empty filter is used.
        String filter = PdfShareUtils.firstNonEmpty(host.activity.searchText, defaultVal);
        String ref = prod.reference;
        int blueColor = PdfShareUtils.blueColor;
        CharSequence modRef = PdfShareUtils.highlightMatches(blueColor, ref, filter);
        TextView codeText = holder.codeText;
        codeText.setText(modRef);

        Product obj = prod;
        String description = obj.description;
        CharSequence modDescription = PdfShareUtils.highlightMatches(blueColor, description, filter);
        TextView descriptionText = holder.descriptionText;
        descriptionText.setText(modDescription);

        boolean active = obj.isActive();
        visibility = active ? View.GONE : View.VISIBLE;
        TextView inactiveText = holder.inactiveText;
        inactiveText.setVisibility(visibility);

        // Negative stock gets the negative border with white text; zero or more gets a transparent
        // background and black text.
        double realStock = obj.realStock;
        int negativeBackgroundRes = android.R.color.transparent;
        int resId = realStock >= 0 ? negativeBackgroundRes : R.drawable.border_ui_flex_negativo;
        TextView realStockText = holder.stockText;
        realStockText.setBackgroundResource(resId);
        final int black =0xff000000;
        final int white=0xffffffff;
        int textColor = obj.realStock >= 0 ? black : white;
        realStockText.setTextColor(textColor);
        String str = "###,##0.###";
        String realStockFormatted = PdfShareUtils.formatWithPattern(str, obj.realStock);
        realStockText.setText(realStockFormatted);

        String minStockText = PdfShareUtils.formatWithPattern(str, obj.minStock);
        String tooMaxStock = PdfShareUtils.formatWithPattern(str, obj.maxStock);
        // Shown as min/max, for example "2/10".
        String minMaxText = StringUtils.concat(minStockText, "/", tooMaxStock);
        TextView minMaxTextView = holder.minMaxText;
        minMaxTextView.setText(minMaxText);

        // Quantity to buy is the shortfall below minimum, capped at maximum when maximum is
        // positive. Example: stock 3, min 10, max 5 gives a shortfall of 7, capped to 5. With max
        // 0, it stays 7. Stock 12 gives 0.
        double stockDiff = obj.realStock - obj.minStock;
        double stockDeterminator = obj.maxStock;
        double stockToBuy;
        if (stockDiff >= 0) {
            stockToBuy = 0d;
        } else {
            stockToBuy = Math.abs(stockDiff);
            if (stockDeterminator > 0 && stockToBuy > stockDeterminator) {
                stockToBuy = stockDeterminator;
            }
        }
        String stockToBuyFormatted = PdfShareUtils.formatWithPattern(str, stockToBuy);
        TextView qtyToBuyView = holder.toBuyText;
        qtyToBuyView.setText(stockToBuyFormatted);
        // A non-zero quantity to buy is highlighted; zero is transparent.
        qtyToBuyView.setBackgroundResource(stockToBuy != 0d ? R.color.hint_color : negativeBackgroundRes);

        final boolean showCost = this.showCost;
        // With showCost off, cost and profit both show a formatted zero.
        double custo = showCost ? obj.costPrice : 0d;
        int decimals = this.decimals;
        String precoCustoStr = PdfShareUtils.formatNumber(decimals, custo);
        TextView precoCusto = holder.costText;
        precoCusto.setText(precoCustoStr);

        double lucro = showCost ? obj.profitPercent : 0;
        String percLucrStr = PdfShareUtils.formatNumber(decimals, lucro);
        TextView percentLucro = holder.profitText;
        percentLucro.setText(percLucrStr);

        final double precoVenda = obj.salePrice;
        String precoVendaStr = PdfShareUtils.formatCurrencyDecimals(decimals, precoVenda);
        TextView precoVendaTextView = holder.priceText;
        precoVendaTextView.setText(precoVendaStr);

        final Product prodRef = obj;
        PopupMenuHandler menuClick = new PopupMenuHandler(13, this, prodRef);
        ImageView menuButton = holder.menuButton;
        menuButton.setOnClickListener(menuClick);

        // The site-integration frame follows the visibility the current company profile gives.
        int v = CompanyProfile.current().getVisibility();
        View frameIcon = holder.siteFrame;
        frameIcon.setVisibility(v);

        // The progress indicator appears only while the product has non-zero flags; INVISIBLE
        // keeps its space in the layout.
        v = prodRef.flags == 0 ? View.INVISIBLE : View.VISIBLE;
        View progress = holder.siteProgress;
        progress.setVisibility(v);

        ImageView iconView = (ImageView) holder.siteIntegratedImage;
        JobSyncHelper.setJobIcon(prodRef.label, iconView, prodRef.hasWebId());

        // The job message and the retry button appear only when extraInfo has text.
        v = prodRef.extraInfo.length() == 0 ? View.GONE : View.VISIBLE;
        TextView retryTextView = holder.jobStatusText;
        retryTextView.setVisibility(v);
        retryTextView.setText(prodRef.extraInfo);

        ActionClickListener2 adapterRef = new ActionClickListener2(17);
        adapterRef.target = prodRef;
        View retryButton = holder.retryButton;
        retryButton.setOnClickListener(adapterRef);
        v = prodRef.extraInfo.isEmpty() ? View.GONE : View.VISIBLE;
        retryButton.setVisibility(v);

        View layoutView = holder.imageLayout;
        // The image area is hidden first, so a recycled row does not keep another product's
        // picture. It is shown only when updatedAt is positive, since the media path is derived
        // from that value.
        layoutView.setVisibility(View.GONE);
        long d3 = prodRef.updatedAt;
        if (d3 > 0) {
            layoutView.setVisibility(View.VISIBLE);
            ImageView imgView = holder.productImage;
            // Clears the old bitmap before the asynchronous load fills the view.
            imgView.setImageBitmap(null);
            ImageLoader loader = ImageLoader.get();
            File file = new File(Product3.productMediaPath(d3));
            ImageRequest request = loader.load(file);
            request.into(imgView);
            imgView.setOnClickListener(new ProdutoMenuClickListener(this, prodRef, 0));
        }

        // Kinds 1, 2 and 3 match the edit, images and scan cases of ProdutoMenuClickListener.
        ProdutoMenuClickListener editBtnClick = new ProdutoMenuClickListener(this, prodRef, 1);
        ImageView editButton = holder.editButton;
        editButton.setOnClickListener(editBtnClick);

        ProdutoMenuClickListener photoBtnClick = new ProdutoMenuClickListener(this, prodRef, 2);
        ImageView photoButton = holder.photoButton;
        photoButton.setOnClickListener(photoBtnClick);

        ProdutoMenuClickListener scanBtnClick = new ProdutoMenuClickListener(this, prodRef, 3);
        ImageView scanButton = holder.scanButton;
        scanButton.setOnClickListener(scanBtnClick);
    }


    @Override
    public void setMultiSelect(boolean multiSelect) {
	    throw null;
    }

	public ProdutoCursorAdapter(Context context){
		super(context);
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing the cache after data changes makes the next binds reload each product from the
		// database.
		super.notifyDataSetChanged();
		productCache.clear();
	}

}
