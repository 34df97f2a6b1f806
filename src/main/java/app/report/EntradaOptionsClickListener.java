/*
 * Opens one of four filter bottom sheets for the lot-entry screen when the bound view is clicked,
 * with kind picking the sheet: 0 product, 1 lot, 2 validade, and any other value fornecedor
 * (supplier). Each sheet gets its title from the matching key on the activity, a heading from
 * string resources, a cancel button and dialogSpec bound to its OK action, and is then shown. The
 * lot sheet is also assembled here in full: an autocomplete field, a strip for selected entities,
 * and chips built from recent searches that resolve to lot items.
 */
package app.report;

import android.app.Activity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.finan.handlers.FinanItemClickListener;
import app.adapter.ClickHandler;
import app.db.LotItem;
import app.db.RecentSearches;
import app.db.SearchEntry;
import app.ui.SelectionAdapter;
import app.ui2.PdfShareUtils;
import app.ui3.FilterSheet;
import app.ui3.FilterSheet2;
import app.ui3.ProductFilterSheet;
import app.ui3.SelectionDialog;
import app.ui3.SheetActionHandler;

import androidx.appcompat.widget.u2_2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.DlgTextView;
import com.lannotro.vendas.drawer.HomeDoctoLotesEntradaActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class EntradaOptionsClickListener implements View.OnClickListener {

    /**
     * Fixed at construction; every value other than 0, 1 and 2 falls to the default branch.
     */
    public final int kind;

    public final HomeDoctoLotesEntradaActivity activity;
    public final Activity context;
    /**
     * Passed to whichever sheet opens, so the same handler receives the result of any of the four.
     */
    public final SheetActionHandler dialogSpec;

    public EntradaOptionsClickListener(
            HomeDoctoLotesEntradaActivity activity,
            Activity context,
            SheetActionHandler dialogSpec,
            int kind
    ) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
        this.dialogSpec = dialogSpec;
    }

    @Override
    public void onClick(View view) {
        SheetActionHandler dialogSpec = this.dialogSpec;
        Activity context = this.context;
        HomeDoctoLotesEntradaActivity activity = this.activity;
        // A new sheet object is built on every click, so nothing typed or chosen in an earlier
        // opening carries over.
        switch (this.kind) {
            case 0:
                int defaultInt = HomeDoctoLotesEntradaActivity.DEFAULT_INT;
                ProductFilterSheet productSheet = new ProductFilterSheet(context);
                productSheet.title = activity.keyProduto;
                productSheet.setTitle(context.getString(R.string.produto));
                productSheet.enableCancel();
                productSheet.bindOk(dialogSpec);
                productSheet.show();
                break;
            case 1:
                int defaultInt2 = HomeDoctoLotesEntradaActivity.DEFAULT_INT;
                SelectionDialog lotSheet = new SelectionDialog(context);
                BottomSheetDialog lotDialog = lotSheet.dialog;
                // The same map instance is stored on the sheet and given to the SelectionAdapter
                // below, so selections held by the sheet are exactly what the adapter reads.
                HashMap<String, Long> selectedItems = lotSheet.selectedItems = new HashMap<>();
                FinanItemClickListener autoComplete = new FinanItemClickListener(lotSheet, 14);
                // Raw integer values are passed for the soft input mode and the bottom-sheet
                // state, and both are set before setLayout.
                lotDialog.getWindow().setSoftInputMode(16);
                lotDialog.getBehavior().setState(3);
                lotSheet.setLayout(R.layout.app_sheet_filter_lote_entrada);
                // contentView is read only after setLayout, because these lookups use the ids of
                // that sheet layout.
                DlgTextView lotName = lotSheet.titleView = lotSheet.contentView.findViewById(R.id.txt_busca_produto);
                HorizontalScrollView entityHolderScroller = lotSheet.scrollView = lotSheet.contentView.findViewById(R.id.entity_horizscroll);
                LinearLayout entityHolder = lotSheet.selectedLayout = lotSheet.contentView.findViewById(R.id.entity_layout_holder);
                ImageView btnClear = lotSheet.contentView.findViewById(R.id.btnClear);
                lotName.setAdapter(new SelectionAdapter(lotDialog.getContext(), selectedItems));
                // A threshold of 1 starts suggestions after the first typed character.
                lotName.setThreshold(1);
                lotName.setOnItemClickListener(autoComplete);
                ChipGroup chipGroup = lotSheet.contentView.findViewById(R.id.chipGroup);
                // Clears any chips the layout brings with it before the recent entries are added.
                chipGroup.removeAllViews();
                // Each recent entry's text is treated as a numeric id. Text that does not parse, a
                // lookup that throws, or a null result is skipped silently, so there may be fewer
                // chips than recent entries.
                ArrayList<SearchEntry> recents = new RecentSearches(null, 300).loadRecent();
                ArrayList<LotItem> items = new ArrayList<>();
                for (SearchEntry entry : recents) {
                    try {
                        LotItem item = u2_2.h(Long.parseLong(entry.text), null);
                        if (item != null) {
                            items.add(item);
                        }
                    } catch (Exception ignored) {
                    }
                }
                for (LotItem item : items) {
                    Chip chip = new Chip(chipGroup.getContext());
                    // Labels are cut to 15 characters with an ellipsis, while the full LotItem
                    // rides on the chip's tag for the click handler.
                    String label = PdfShareUtils.truncateWithEllipsis(15, item.lot);
                    chip.setText(label);
                    chip.setTag(item);
                    chipGroup.addView(chip);
                    chip.setOnClickListener(new ClickHandler(lotSheet, 17));
                }
                lotSheet.title = activity.keyLote;
                lotSheet.setTitle(context.getString(R.string.lote_entrada));
                lotSheet.enableCancel();
                // Unlike the other sheets, the lot sheet binds dialogSpec through setupDialog.
                lotSheet.setupDialog(dialogSpec);
                lotSheet.show();
                break;
            case 2:
                int defaultInt3 = HomeDoctoLotesEntradaActivity.DEFAULT_INT;
                FilterSheet expirationSheet = new FilterSheet(context, 0);
                expirationSheet.title = activity.keyValidade;
                expirationSheet.setTitle(context.getString(R.string.validade));
                expirationSheet.enableCancel();
                expirationSheet.onOk(dialogSpec);
                expirationSheet.show();
                break;
            default:
                int defaultInt4 = HomeDoctoLotesEntradaActivity.DEFAULT_INT;
                FilterSheet2 supplierSheet = new FilterSheet2(context);
                supplierSheet.title = activity.keyEmpresa;
                supplierSheet.setTitle(context.getString(R.string.fornecedor));
                supplierSheet.enableCancel();
                supplierSheet.attachOkButton(dialogSpec);
                supplierSheet.show();
                break;
        }
    }
}
