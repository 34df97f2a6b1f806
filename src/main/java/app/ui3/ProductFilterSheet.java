/*
 * Bottom sheet for choosing products. An autocomplete search box and a row of recent-product chips
 * are the inputs, and toggleEntity adds or removes a product row in a horizontal strip. The
 * selectedEntities map, keyed by item id, is the single record of what is chosen; the search
 * adapter is given that same map, and each row's delete button is tagged with its id. bindOk wires
 * the confirm button and returns the sheet.
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.ClickHandler;
import app.db.DatabaseHelper;
import app.db.ListRow;
import app.db.Product;
import app.db.Product3;
import app.db.RecentSearches;
import app.db.SearchEntry;
import app.finan.handlers.FinanItemClickListener;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.ui.ProductSelectAdapter;
import app.ui2.PdfShareUtils;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.DlgTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class ProductFilterSheet extends BottomSheetHelper {
    public final HashMap selectedEntities = new HashMap();
    public final int limit;
    public final DlgTextView searchText;
    public final HorizontalScrollView entityScroll;
    public final LinearLayout entityHolder;

    public ProductFilterSheet(Activity act) {
        super(act);
        this.limit = 200;

        final FinanItemClickListener itemClickListener = new FinanItemClickListener(this, 15);

        this.dialog.getWindow().setSoftInputMode(16);
        this.dialog.getBehavior().setState(3);
        this.setLayout(R.layout.app_sheet_filter_produto);

        this.searchText = (DlgTextView) this.contentView.findViewById(R.id.txt_busca_produto);
        this.entityScroll = (HorizontalScrollView) this.contentView.findViewById(R.id.entity_horizscroll);
        this.entityHolder = (LinearLayout) this.contentView.findViewById(R.id.entity_layout_holder);
        ImageView btnClear = (ImageView) this.contentView.findViewById(R.id.btnClear);

        // The adapter receives the selectedEntities map object itself, plus an ActionCallback with
        // code 27.
        this.searchText.setAdapter(new ProductSelectAdapter(this.dialog.getContext(), new ActionCallback(this, 27), this.selectedEntities));
        this.searchText.setThreshold(1);
        this.searchText.setOnItemClickListener(itemClickListener);

        final ChipGroup chipGroup = (ChipGroup) this.contentView.findViewById(R.id.chipGroup);
        chipGroup.removeAllViews();
        // Recent entries are read as product ids: each entry's text is parsed as a long and loaded
        // from the default database instance.
        RecentSearches taskSequencer = new RecentSearches(null, 200);
        ArrayList<SearchEntry> recent = taskSequencer.loadRecent();
        ArrayList productsList = new ArrayList();

        for (SearchEntry entry : recent) {
            try {
                Product product = DatabaseHelper.getDefaultInstance().loadProduto(Long.parseLong(entry.text));
                // A null product, or any exception such as text that is not a number, drops the
                // entry, so chips appear only for products that load.
                if (product != null) {
                    productsList.add(product);
                }
            } catch (Exception e) {
                // entries that cannot be loaded are skipped
            }
        }

        for (Object obj : productsList) {
            Product product = (Product) obj;
            final Chip chip = new Chip(chipGroup.getContext());
            // Each chip shows the description cut to 15 characters with an ellipsis and keeps the
            // Product as its tag; its clicks go to a ClickHandler with code 18.
            chip.setText(PdfShareUtils.truncateWithEllipsis(15, product.description));
            chip.setTag(product);
            chipGroup.addView(chip);
            final ImageView img = new ImageView(chipGroup.getContext());
            // The image file is found from the product's updatedAt value and loaded into a
            // detached ImageView, and that view's drawable becomes the chip icon.
            ImageLoader.get().load(Product3.productMediaFile(product.updatedAt)).into(img);
            chip.setChipIcon(img.getDrawable());
            chip.setOnClickListener(new ClickHandler(this, 18));
        }
    }

    public final void toggleEntity(ListRow entity) {
        HashMap ents = this.selectedEntities;
        // Selection is decided by the map, not by the passed entity. On removal, the row view
        // stored with the earlier entry, which is the one that was added to the holder, is taken
        // out.
        boolean selected = ents.containsKey(entity.itemId);
        LinearLayout holder = this.entityHolder;

        if (selected) {
            holder.removeView(((ListRow) ents.get(entity.itemId)).view);
            ents.remove(Long.valueOf(entity.itemId));
        } else {
            Dialog d = this.dialog;
            // A new row shows title and subtitle cut to 15 characters; its delete button carries
            // the item id as a Long tag for ActionClickListener3 with code 15.
            View row = LayoutInflater.from(d.getContext()).inflate(R.layout.row_entity_produto, null);
            final ImageView imgBadge = (ImageView) row.findViewById(R.id.img_entity_badge_badge);
            TextView txtRef = (TextView) row.findViewById(R.id.txt_entity_referencia);
            TextView txtDs = (TextView) row.findViewById(R.id.txt_entity_ds_mat);
            final View btnDel = row.findViewById(R.id.txt_entity_delete);
            txtRef.setText(PdfShareUtils.truncateWithEllipsis(15, entity.title));
            txtDs.setText(PdfShareUtils.truncateWithEllipsis(15, entity.subtitle));
            btnDel.setTag(Long.valueOf(entity.itemId));
            btnDel.setOnClickListener(new ActionClickListener3(this, 15));

            ImageLoader loader = ImageLoader.get();
            // The badge image is keyed by parentId, not itemId, and shows a placeholder until it
            // loads.
            long parentId = entity.parentId;
            File name = Product3.productMediaFile(parentId);
            ImageRequest img = loader.load(name);
            img.placeholder(R.drawable.img_avatar_produto_vazio);
            img.into(imgBadge);
            row.startAnimation(AnimationUtils.loadAnimation(d.getContext(), 17432576));
            // The row is stored on the entity before the map put, so a later toggle of the same id
            // can find the view to remove.
            entity.view = row;
            holder.addView(row);
            ents.size();
            ents.put(entity.itemId, entity);

            // Scrolling is posted to the scroll view, so it runs on a later UI-thread turn after
            // the new row is in the holder.
            TaskRunner scrollTask = new TaskRunner(this, 26);
            entityScroll.post(scrollTask);
        }
        holder.invalidate();
    }

    public final BottomSheetHelper bindOk(SheetActionHandler action) {
        // OK gets a fresh SelectedItems holding an empty list, the caller's action and code 9. If
        // the layout has no view with id ok, nothing is wired. This sheet is returned either way
        // for chaining.
        SelectedItems holder = new SelectedItems();
        holder.items = new ArrayList();
        View confirmBtn = this.contentView.findViewById(R.id.ok);
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(new androidx.appcompat.app.DialogClickHandlers(this, holder, action, this, 9));
        }
        return this;
    }
}
