/*
 * Opens one filter bottom sheet per click, chosen by the type fixed at construction, and hands it
 * the stored SheetActionHandler to receive the user's choice. Each sheet gets a key string in its
 * title field, a heading from string resources and a cancel action before show. Free-text filters
 * use FilterSheet; the client and product pickers use FilterSheet2 and ProductFilterSheet;
 * classifications, brands and categories reuse DateFilterSheet with a chip layout built from
 * database rows. Since activity, callback and type are final, one listener always opens the same
 * sheet.
 */
package app.report;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.CarteirasEmpresasAdicionarEmprActivity;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;
import com.lannotro.vendas.drawer.HomeLstTabPrecosAdicionarProdActivity;

import app.db.Brand;
import app.db.Category2;
import app.db.Classification;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.ui3.FilterSheet;
import app.ui3.FilterSheet2;
import app.ui3.ProductFilterSheet;
import app.ui3.SheetActionHandler;
import app.ui3.DateFilterSheet;

import java.util.ArrayList;

public final class FilterActionClickListener implements View.OnClickListener {
    /**
     * 0 to 3, 6 to 9, 13 to 15 and any other value open text filters; 4 opens the clients picker,
     * 5 classifications, 10 products, 11 brands and 12 categories.
     */
    public final int type;

    public final Activity activity;
    public final SheetActionHandler callback;

    public FilterActionClickListener(Activity activity, SheetActionHandler callback, int type) {
        this.type = type;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        // The fields are final, so these locals hold the same handler and activity for every
        // click.
        SheetActionHandler callback = FilterActionClickListener.this.callback;
        Activity activity = FilterActionClickListener.this.activity;
        switch (FilterActionClickListener.this.type) {
            case 0:
                int _is_adicionar_empresa = CarteirasEmpresasAdicionarEmprActivity.NO_CODE;
                FilterSheet sheet = new FilterSheet(activity, 1);
                // title holds the key string for this filter ("nome" here), while setTitle gets
                // the localized heading; the other FilterSheet cases follow this pattern with
                // other keys.
                sheet.title = "nome";
                sheet.setTitle(activity.getString(R.string.nome_do_cliente));
                sheet.enableCancel();
                // FilterSheet takes the handler by plain field assignment before show; the other
                // sheet kinds take it through attachOkButton, bindOk or bindListeners.
                sheet.callback = callback;
                sheet.show();
                break;
            case 1:
                int _is_adicionar_empresa1 = CarteirasEmpresasAdicionarEmprActivity.NO_CODE;
                FilterSheet sheet1 = new FilterSheet(activity, 1);
                sheet1.title = "nome_fantasia";
                sheet1.setTitle(activity.getString(R.string.nome_de_fantasia));
                sheet1.enableCancel();
                sheet1.callback = callback;
                sheet1.show();
                break;
            case 2:
                int _is_adicionar_empresa2 = CarteirasEmpresasAdicionarEmprActivity.NO_CODE;
                FilterSheet sheet2 = new FilterSheet(activity, 1);
                // Same key and heading as case 8.
                sheet2.title = "ds_cidade";
                sheet2.setTitle(activity.getString(R.string.cidade));
                sheet2.enableCancel();
                sheet2.callback = callback;
                sheet2.show();
                break;
            case 3:
                int _is_adicionar_empresa3 = CarteirasEmpresasAdicionarEmprActivity.NO_CODE;
                FilterSheet sheet3 = new FilterSheet(activity, 1);
                // Same key and heading as case 9; cases 15 and default also send "iduf".
                sheet3.title = "iduf";
                sheet3.setTitle(activity.getString(R.string.uf2));
                sheet3.enableCancel();
                sheet3.callback = callback;
                sheet3.show();
                break;
            case 4:
                int _is_organizar_empresas = HomeLstEmpresasActivity.DEFAULT_MODE;
                FilterSheet2 sheet21 = new FilterSheet2(activity);
                sheet21.title = "idempresa";
                sheet21.setTitle(activity.getString(R.string.clientes));
                sheet21.enableCancel();
                // FilterSheet2 gets the handler through attachOkButton rather than through a
                // field.
                sheet21.attachOkButton(callback);
                sheet21.show();
                break;
            case 5: {
                int _is_organizar_empresas1 = HomeLstEmpresasActivity.DEFAULT_MODE;
                // DateFilterSheet is reused here as a chip picker; its second argument differs per
                // case (1 here, 4 for brands, 0 for categories), and handler points back at the
                // sheet itself.
                DateFilterSheet sheet4 = new DateFilterSheet(activity, 1);
                BottomSheetDialog dialog = sheet4.dialog;
                sheet4.handler = sheet4;
                // Only when the dialog already has a window: it resizes for the soft keyboard and
                // opens fully expanded.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                // The lookups below read contentView after this layout is set and expect ll_info,
                // ok and chipGroup in it.
                sheet4.setLayout(R.layout.app_sheet_filter_classificacoes_clientes);
                View info = sheet4.contentView.findViewById(R.id.ll_info);
                // toPicker holds the ok view and fromPicker the ChipGroup; the loop below adds
                // chips through fromPicker.
                sheet4.toPicker = sheet4.contentView.findViewById(R.id.ok);
                ChipGroup chipGroup = (ChipGroup) sheet4.contentView.findViewById(R.id.chipGroup);
                sheet4.fromPicker = chipGroup;
                ImageView btnClear = sheet4.contentView.findViewById(R.id.btnClear);
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                ArrayList<Classification> items = db.loadClassifications(false);
                // With no rows, the info view shows and ok is disabled; with 3 rows, info is gone,
                // ok is enabled and three chips are added.
                info.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                ((View) sheet4.toPicker).setEnabled(items.size() > 0);
                // Clears any chips the layout brings, so the group holds exactly one chip per
                // loaded row.
                chipGroup.removeAllViews();
                for (Classification e : items) {
                    ChipGroup chipGroup2 = (ChipGroup) sheet4.fromPicker;
                    // Each chip is built in a context wrapped with the filter chip style, made
                    // checkable and tagged with its row object, so the chip carries the entity
                    // itself and not just its description text.
                    ContextThemeWrapper contextWrapper = new ContextThemeWrapper(chipGroup2.getContext(), R.style.Widget_MaterialComponents_Chip_Filter);
                    Chip chip = new Chip(contextWrapper);
                    chip.setTag(e);
                    chip.setCheckable(true);
                    chip.setText(e.description);
                    chipGroup2.addView(chip);
                }
                // The key and heading are set after the chips are filled, then bindListeners hands
                // the handler to the sheet.
                sheet4.title = "idclassif";
                sheet4.setTitle(activity.getString(R.string.classificacoes));
                sheet4.enableCancel();
                sheet4.bindListeners(callback);
                sheet4.show();
                break;
            }
            case 6:
                int _is_organizar_empresas2 = HomeLstEmpresasActivity.DEFAULT_MODE;
                FilterSheet sheet5 = new FilterSheet(activity, 1);
                sheet5.title = "cnpj_cpf";
                sheet5.setTitle(activity.getString(R.string.cnpj_cpf2));
                sheet5.enableCancel();
                sheet5.callback = callback;
                sheet5.show();
                break;
            case 7:
                int _is_organizar_empresas3 = HomeLstEmpresasActivity.DEFAULT_MODE;
                FilterSheet sheet6 = new FilterSheet(activity, 1);
                sheet6.title = "fone";
                sheet6.setTitle(activity.getString(R.string.fones));
                sheet6.enableCancel();
                sheet6.callback = callback;
                sheet6.show();
                break;
            case 8:
                int _is_organizar_empresas4 = HomeLstEmpresasActivity.DEFAULT_MODE;
                FilterSheet sheet7 = new FilterSheet(activity, 1);
                sheet7.title = "ds_cidade";
                sheet7.setTitle(activity.getString(R.string.cidade));
                sheet7.enableCancel();
                sheet7.callback = callback;
                sheet7.show();
                break;
            case 9:
                int _is_organizar_empresas5 = HomeLstEmpresasActivity.DEFAULT_MODE;
                FilterSheet sheet8 = new FilterSheet(activity, 1);
                sheet8.title = "iduf";
                sheet8.setTitle(activity.getString(R.string.uf2));
                sheet8.enableCancel();
                sheet8.callback = callback;
                sheet8.show();
                break;
            case 10:
                ProductFilterSheet sheet9;
                int _is_organizar_produtos = HomeLstProdutosActivity.DEFAULT_CODE;
                // Products use ProductFilterSheet with bindOk; the return below ends onClick just
                // as break would, since nothing follows the switch.
                sheet9 = new ProductFilterSheet(activity);
                sheet9.title = "idmaterial";
                sheet9.setTitle(activity.getString(R.string.produtos));
                sheet9.enableCancel();
                sheet9.bindOk(callback);
                sheet9.show();
                return;
            case 11: {
                int _is_organizar_produtos1 = HomeLstProdutosActivity.DEFAULT_CODE;
                // Same chip flow as case 5, but with the brand layout and chips labeled by
                // brandName.
                DateFilterSheet sheet10 = new DateFilterSheet(activity, 4);
                BottomSheetDialog dialog = sheet10.dialog;
                sheet10.handler = sheet10;
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                sheet10.setLayout(R.layout.app_sheet_filter_marcas);
                View info = sheet10.contentView.findViewById(R.id.ll_info);
                sheet10.toPicker = sheet10.contentView.findViewById(R.id.ok);
                ChipGroup chipGroup = (ChipGroup) sheet10.contentView.findViewById(R.id.chipGroup);
                sheet10.fromPicker = chipGroup;
                ImageView btnClear = sheet10.contentView.findViewById(R.id.btnClear);
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                // Brands are listed for the current profile's userId, so CompanyProfile.current()
                // must return a profile here.
                ArrayList<Brand> items = db.listBrands(CompanyProfile.current().userId, false);
                info.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                ((View) sheet10.toPicker).setEnabled(items.size() > 0);
                chipGroup.removeAllViews();
                for (Brand e : items) {
                    ChipGroup chipGroup2 = (ChipGroup) sheet10.fromPicker;
                    ContextThemeWrapper contextWrapper = new ContextThemeWrapper(chipGroup2.getContext(), R.style.Widget_MaterialComponents_Chip_Filter);
                    Chip chip = new Chip(contextWrapper);
                    chip.setTag(e);
                    chip.setCheckable(true);
                    chip.setText(e.brandName);
                    chipGroup2.addView(chip);
                }
                sheet10.title = "idmarca";
                sheet10.setTitle(activity.getString(R.string.marcas));
                sheet10.enableCancel();
                sheet10.bindListeners(callback);
                sheet10.show();
                break;
            }
            case 12: {
                int _is_organizar_produtos2 = HomeLstProdutosActivity.DEFAULT_CODE;
                // Same chip flow as case 5, with the category layout and rows from listCategories.
                DateFilterSheet sheet11 = new DateFilterSheet(activity, 0);
                BottomSheetDialog dialog = sheet11.dialog;
                sheet11.handler = sheet11;
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                sheet11.setLayout(R.layout.app_sheet_filter_categorias);
                View info = sheet11.contentView.findViewById(R.id.ll_info);
                sheet11.toPicker = sheet11.contentView.findViewById(R.id.ok);
                ChipGroup chipGroup = (ChipGroup) sheet11.contentView.findViewById(R.id.chipGroup);
                sheet11.fromPicker = chipGroup;
                ImageView btnClear = sheet11.contentView.findViewById(R.id.btnClear);
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                ArrayList<Category2> items = db.listCategories(false);
                info.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                ((View) sheet11.toPicker).setEnabled(items.size() > 0);
                chipGroup.removeAllViews();
                for (Category2 e : items) {
                    ChipGroup chipGroup2 = (ChipGroup) sheet11.fromPicker;
                    ContextThemeWrapper contextWrapper = new ContextThemeWrapper(chipGroup2.getContext(), R.style.Widget_MaterialComponents_Chip_Filter);
                    Chip chip = new Chip(contextWrapper);
                    chip.setTag(e);
                    chip.setCheckable(true);
                    chip.setText(e.description);
                    chipGroup2.addView(chip);
                }
                sheet11.title = "idcategoria";
                sheet11.setTitle(activity.getString(R.string.categorias_de_produtos));
                sheet11.enableCancel();
                sheet11.bindListeners(callback);
                sheet11.show();
                break;
            }
            case 13:
                int _is_imprimir_tab_precos = HomeLstTabPrecosAdicionarProdActivity.DEFAULT_CODE;
                FilterSheet sheet12 = new FilterSheet(activity, 1);
                // These product text filters reuse the client filters' keys: "nome",
                // "nome_fantasia" and "iduf", as in cases 0, 1 and 3.
                sheet12.title = "nome";
                sheet12.setTitle(activity.getString(R.string.res_marca));
                sheet12.enableCancel();
                sheet12.callback = callback;
                sheet12.show();
                break;
            case 14:
                int _is_imprimir_tab_precos1 = HomeLstTabPrecosAdicionarProdActivity.DEFAULT_CODE;
                FilterSheet sheet13 = new FilterSheet(activity, 1);
                sheet13.title = "nome_fantasia";
                sheet13.setTitle(activity.getString(R.string.descricao_do_produto));
                sheet13.enableCancel();
                sheet13.callback = callback;
                sheet13.show();
                break;
            case 15:
                int _is_imprimir_tab_precos2 = HomeLstTabPrecosAdicionarProdActivity.DEFAULT_CODE;
                FilterSheet sheet14 = new FilterSheet(activity, 1);
                sheet14.title = "iduf";
                sheet14.setTitle(activity.getString(R.string.res_categoria_do_produto));
                sheet14.enableCancel();
                sheet14.callback = callback;
                sheet14.show();
                break;
            // Covers type 16 and every other unlisted value, negatives included, with a
            // product-type text filter.
            default:
                int _is_imprimir_tab_precos3 = HomeLstTabPrecosAdicionarProdActivity.DEFAULT_CODE;
                FilterSheet sheet15 = new FilterSheet(activity, 1);
                sheet15.title = "iduf";
                sheet15.setTitle(activity.getString(R.string.res_tipo_do_produto));
                sheet15.enableCancel();
                sheet15.callback = callback;
                sheet15.show();
                break;
        }
    }

}
