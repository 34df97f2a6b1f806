/*
 * Shows products to pick from, each with a checkbox, a selection tick, a highlighted title and an
 * image. Selection lives in a map keyed by item id that the caller supplies. Every bind copies
 * that map's state into the row and its checkbox, and checkListener handles user toggles.
 * getFilter gives a new SearchFilter over this adapter, and the title highlights searchTerm.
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

import com.lannotro.vendas.R;

import java.util.HashMap;
import java.util.Map;

import app.adapter.CheckedChangeDispatcher;
import app.db.ListRow;
import app.db.Product3;
import app.db.SettingsCache;
import app.ui2.PdfShareUtils;
import app.ui3.ActionCallback;
import app.image.ImageLoader;
import app.image.ImageRequest;

public final class ProductSelectAdapter extends ArrayAdapter implements Filterable {

    public final Context context;
    public final ActionCallback productSelector;
    /**
     * This is the caller's HashMap itself. A product counts as selected exactly when its itemId is
     * a key in it.
     */
    public final Map selected;
    public final CheckedChangeDispatcher checkListener = new CheckedChangeDispatcher(this, 15);
    public final LayoutInflater inflater;
    /**
     * Passed to highlightMatches on every bind. Changing it only shows on rows bound afterwards.
     */
    public String searchTerm;

    public ProductSelectAdapter(Context context, ActionCallback productSelector, HashMap selectedProducts) {
        super(context, 0);
        this.context = context;
        this.productSelector = productSelector;
        selected = selectedProducts;
        inflater = LayoutInflater.from(context);
        SettingsCache.getSetting("tipo_busca_produto", "2");
    }

    @Override
    public final Filter getFilter() {
        return new SearchFilter(this, 8);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        final ListRow list = (ListRow) getItem(position);
        // A null item returns the incoming view unchanged, which may be null.
        if (list == null) return convertView;
        final ProductRowHolder productRowHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.row_produto_selecao_dialog, parent, false);
            productRowHolder = new ProductRowHolder();
            productRowHolder.title = (TextView) convertView.findViewById(R.id.txt_row_produto_dialog_ds_mat);
            productRowHolder.subtitle = (TextView) convertView.findViewById(R.id.txt_row_produto_dialog_referencia);
            productRowHolder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_row_produto_dialog);
            productRowHolder.selectIcon = (ImageView) convertView.findViewById(R.id.img_select_ok);
            productRowHolder.icon = (ImageView) convertView.findViewById(R.id.img_row_produto_dialog_badge);
            convertView.setTag(productRowHolder);
        } else {
            productRowHolder = (ProductRowHolder) convertView.getTag();
        }

        productRowHolder.subtitle.setText(list.subtitle);
        productRowHolder.title.setText(PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, list.title, this.searchTerm));
        Long itemId = list.itemId;
        // The row's own selected flag is overwritten from the map on each bind, so the map is what
        // counts.
        boolean selected = list.selected = this.selected.containsKey(itemId);
        productRowHolder.selectIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        // The listener is detached before setChecked. Otherwise, binding a recycled row would fire
        // checkListener as if the user had toggled it.
        productRowHolder.checkBox.setOnCheckedChangeListener(null);
        // The tag tells the shared checkListener which row the checkbox belongs to.
        productRowHolder.checkBox.setTag(list);
        productRowHolder.checkBox.setChecked(list.selected);
        productRowHolder.checkBox.setOnCheckedChangeListener(this.checkListener);

        long parentId = list.parentId;
        // The image is looked up by parentId, not itemId, so rows with the same parentId show the
        // same image. The placeholder shows until the image is loaded.
        ImageRequest request = ImageLoader.getInstance().load(Product3.productMediaFile(parentId));
        request.setPlaceholder(R.drawable.img_avatar_produto_vazio);
        request.into(productRowHolder.icon);

        return convertView;
    }
}
