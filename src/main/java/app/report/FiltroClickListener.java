/*
 * Opens the filter bottom sheet for one column of the financial titles screen when a filter
 * control is tapped. The constructor fixes the screen, the context used to build dialogs, the
 * handler that receives the chosen filter and an index. onClick switches on that index to pick a
 * sheet type, give it a column key and a localized heading, attach the handler and show it. Cases
 * 1 and 2 fill a DateFilterSheet with a selectable menu built from database rows (payment methods
 * or salespersons). Case 3 uses FilterSheet2, and the remaining cases use FilterSheet.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.db.DatabaseHelper;
import app.db.PaymentMethod;
import app.db.Salesperson;
import app.ui3.ActionClickListener3;
import app.ui3.BottomSheetHelper;
import app.ui3.DateFilterSheet;
import app.ui3.FilterSheet;
import app.ui3.FilterSheet2;
import app.ui3.SheetActionHandler;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;
import com.lannotro.vendas.menutoolbar.MenuItemData;

import java.util.ArrayList;

public final class FiltroClickListener implements View.OnClickListener {
    /**
     * Handler given to every sheet; each sheet type receives it through a different member: the
     * callback field, bindListeners, attachOkButton or onOk.
     */
    public final SheetActionHandler filtro;
    /**
     * 0 and the default build FilterSheet in mode 1, 1 and 2 build a DateFilterSheet menu, 3
     * builds a FilterSheet2, and 4 to 8 build FilterSheet in mode 0.
     */
    public final int tipo;
    public final FinanTitulosEfetuadosPendentesActivity tela;
    public final Activity contexto;

    /**
     * The FilterCallback argument is stored in the SheetActionHandler field as is; nothing is
     * validated here.
     */
    public FiltroClickListener(FinanTitulosEfetuadosPendentesActivity financTitulosEfetuadosPendentesActivity, Activity activity, FilterCallback callback, int i) {
        this.tipo = i;
        this.tela = financTitulosEfetuadosPendentesActivity;
        this.contexto = activity;
        this.filtro = callback;
    }

    @Override
    public final void onClick(View view) {
        SheetActionHandler handler = this.filtro;
        BottomSheetHelper filterSheet;
        DateFilterSheet dataFilterSheet;
        Context context;
        BottomSheetDialog bottomSheetDialog;
        ReportBuilder4 vendaDataMenuBuilder4;
        boolean z;
        // Each branch sets title to a column key, taken from the screen or given as a literal, and
        // calls setTitle with the visible heading; the two are separate values.
        switch (this.tipo) {
            case 0: {
                int NO_FLAG = FinanTitulosEfetuadosPendentesActivity.NO_FLAG;
                // Dereferences tela, so a null screen throws NullPointerException before any sheet
                // is created; every branch does the same.
                this.tela.getClass();
                // Mode 1 here and in the default branch, against mode 0 for cases 4 to 8. The
                // handler is assigned straight to the callback field rather than through a method.
                filterSheet = new FilterSheet(this.contexto, 1);
                filterSheet.title = this.tela.numberColumn;
                filterSheet.setTitle(this.contexto.getString(R.string.numero));
                filterSheet.enableCancel();
                filterSheet.callback = handler;
                filterSheet.show();
                return;
            }
            case 1: {
                int NO_FLAG = FinanTitulosEfetuadosPendentesActivity.NO_FLAG;
                this.tela.getClass();
                dataFilterSheet = new DateFilterSheet(this.contexto, 3);
                bottomSheetDialog = dataFilterSheet.dialog;
                dataFilterSheet.textFilter = new ActionClickListener3(dataFilterSheet, 13);
                // 16 is SOFT_INPUT_ADJUST_RESIZE, so the window resizes for the keyboard. 3 is
                // BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully instead of peeking.
                bottomSheetDialog.getWindow().setSoftInputMode(16);
                bottomSheetDialog.getBehavior().setState(3);
                // The layout must be set before contentView is searched, since the views looked up
                // below belong to it.
                dataFilterSheet.setLayout(R.layout.app_sheet_filter_formas_cobranca);
                dataFilterSheet.contentView.findViewById(R.id.toolbar_menu);
                ImageView imageView = (ImageView) dataFilterSheet.contentView.findViewById(R.id.btnClear);
                context = bottomSheetDialog.getContext();
                // The menu builder is created with the dialog's context and attached to the
                // toolbar_menu container before any item is added; renderMenu runs once, after all
                // rows are in.
                dataFilterSheet.fromPicker = new ReportBuilder4(context);
                vendaDataMenuBuilder4 = (ReportBuilder4)dataFilterSheet.fromPicker;
                vendaDataMenuBuilder4.attachView((ViewGroup) bottomSheetDialog.findViewById(R.id.toolbar_menu), true);
                // One menu row per active payment method from the default database instance; an
                // empty list leaves the menu with no items.
                for (PaymentMethod data : (ArrayList<PaymentMethod>) DatabaseHelper.getDefaultInstance().loadActiveFormasCobranca()) {
                    vendaDataMenuBuilder4 = (ReportBuilder4)dataFilterSheet.fromPicker;
                    long id = data.paymentId;
                    // The action id is the long key narrowed to int, while the selection test
                    // compares the full long. Example: a method with id 42 becomes action 42 and
                    // is marked selected only when toPicker holds a PaymentMethod whose paymentId
                    // is 42.
                    int actionId = (int)id;
                    String label = data.label;
                    // toPicker is read again on each row; when it is null no row is selected.
                    // Every row shares the single ActionClickListener3 stored in textFilter.
                    PaymentMethod selecao = (PaymentMethod)dataFilterSheet.toPicker;
                    boolean selected = selecao != null && selecao.paymentId == id;
                    ActionClickListener3 listener = (ActionClickListener3)dataFilterSheet.textFilter;
                    vendaDataMenuBuilder4.addItem(new MenuItemData(actionId,label,R.drawable.img_avatar_cobranca_vazio,data,selected,listener));
                }
                ((ReportBuilder4)dataFilterSheet.fromPicker).renderMenu();
                dataFilterSheet.title = this.tela.collectionIdColumn;
                dataFilterSheet.setTitle(this.contexto.getString(R.string.forma_de_cobranca));
                dataFilterSheet.enableCancel();
                // The handler is attached after the menu is rendered and just before show, through
                // bindListeners rather than the callback field used in case 0.
                dataFilterSheet.bindListeners(handler);
                dataFilterSheet.show();
                return;
            }
            case 2: {
                int NO_FLAG = FinanTitulosEfetuadosPendentesActivity.NO_FLAG;
                this.tela.getClass();
                dataFilterSheet = new DateFilterSheet(this.contexto, 5);
                bottomSheetDialog = dataFilterSheet.dialog;
                dataFilterSheet.textFilter = new ActionClickListener3(dataFilterSheet, 16);
                bottomSheetDialog.getWindow().setSoftInputMode(16);
                bottomSheetDialog.getBehavior().setState(3);
                dataFilterSheet.setLayout(R.layout.app_sheet_filter_vendedores);
                dataFilterSheet.contentView.findViewById(R.id.toolbar_menu);
                ImageView imageView = (ImageView) dataFilterSheet.contentView.findViewById(R.id.btnClear);
                context = bottomSheetDialog.getContext();
                dataFilterSheet.fromPicker = new ReportBuilder4(context);
                vendaDataMenuBuilder4 = (ReportBuilder4)dataFilterSheet.fromPicker;
                vendaDataMenuBuilder4.attachView((ViewGroup) bottomSheetDialog.findViewById(R.id.toolbar_menu), true);
                // Same construction as case 1, using active salespersons of the current group; the
                // row text is the two-line name, and selection compares salespersonId.
                for (Salesperson vendedor : Salesperson.getActiveOfCurrentGroup()) {
                    vendaDataMenuBuilder4 = (ReportBuilder4)dataFilterSheet.fromPicker;
                    long id = vendedor.salespersonId;
                    int actionId = (int)id;
                    String label = vendedor.getTwoLineName();
                    Salesperson selecao = (Salesperson)dataFilterSheet.toPicker;
                    z = selecao != null && selecao.salespersonId == id;
                    ActionClickListener3 listener = (ActionClickListener3)dataFilterSheet.textFilter;
                    vendaDataMenuBuilder4.addItem(new MenuItemData(actionId,label,R.drawable.img_avatar_vendedor,vendedor,z,listener));
                }
                ((ReportBuilder4)dataFilterSheet.fromPicker).renderMenu();
                dataFilterSheet.title = this.tela.vendorIdColumn;
                dataFilterSheet.setTitle(this.contexto.getString(R.string.vendedores));
                dataFilterSheet.enableCancel();
                dataFilterSheet.bindListeners(handler);
                dataFilterSheet.show();
                return;
            }
            case 3: {
                int NO_FLAG = FinanTitulosEfetuadosPendentesActivity.NO_FLAG;
                this.tela.getClass();
                // FilterSheet2 takes no mode argument, and the handler goes through
                // attachOkButton.
                FilterSheet2 filterSheet2 = new FilterSheet2(this.contexto);
                filterSheet2.title = this.tela.companyIdColumn;
                filterSheet2.setTitle(this.contexto.getString(R.string.selecionar_clientes));
                filterSheet2.enableCancel();
                filterSheet2.attachOkButton(handler);
                filterSheet2.show();
                return;
            }
            case 4: {
                int NO_FLAG = FinanTitulosEfetuadosPendentesActivity.NO_FLAG;
                this.tela.getClass();
                // Cases 4 to 8 differ only in the column key and heading; each uses mode 0 and
                // hands the handler to onOk.
                FilterSheet filterSheet3 = new FilterSheet(this.contexto, 0);
                filterSheet3.title = this.tela.dueDateColumn;
                filterSheet3.setTitle(this.contexto.getString(R.string.vencimento));
                filterSheet3.enableCancel();
                filterSheet3.onOk(handler);
                filterSheet3.show();
                return;
            }
            case 5: {
                int NO_FLAG = FinanTitulosEfetuadosPendentesActivity.NO_FLAG;
                this.tela.getClass();
                FilterSheet filterSheet4 = new FilterSheet(this.contexto, 0);
                filterSheet4.title = this.tela.issueDateColumn;
                filterSheet4.setTitle(this.contexto.getString(R.string.emissao_2));
                filterSheet4.enableCancel();
                filterSheet4.onOk(handler);
                filterSheet4.show();
                return;
            }
            case 6: {
                int NO_FLAG = FinanTitulosEfetuadosPendentesActivity.NO_FLAG;
                this.tela.getClass();
                FilterSheet filterSheet5 = new FilterSheet(this.contexto, 0);
                filterSheet5.title = this.tela.registrationDateColumn;
                filterSheet5.setTitle(this.contexto.getString(R.string.cadastro));
                filterSheet5.enableCancel();
                filterSheet5.onOk(handler);
                filterSheet5.show();
                return;
            }
            case 7: {
                int NO_FLAG = FinanTitulosEfetuadosPendentesActivity.NO_FLAG;
                this.tela.getClass();
                FilterSheet filterSheet6 = new FilterSheet(this.contexto, 0);
                // Uses a literal table-qualified key instead of a field of the screen, while
                // reusing the same heading as case 6.
                filterSheet6.title = "TituloBaixa.DT_CADASTRO";
                filterSheet6.setTitle(this.contexto.getString(R.string.cadastro));
                filterSheet6.enableCancel();
                filterSheet6.onOk(handler);
                filterSheet6.show();
                return;
            }
            case 8: {
                int NO_FLAG = FinanTitulosEfetuadosPendentesActivity.NO_FLAG;
                this.tela.getClass();
                FilterSheet filterSheet7 = new FilterSheet(this.contexto, 0);
                filterSheet7.title = this.tela.settlementDateColumn;
                filterSheet7.setTitle(this.contexto.getString(R.string.pagamento));
                filterSheet7.enableCancel();
                filterSheet7.onOk(handler);
                filterSheet7.show();
                return;
            }
            default: {
                int NO_FLAG = FinanTitulosEfetuadosPendentesActivity.NO_FLAG;
                this.tela.getClass();
                filterSheet = new FilterSheet(this.contexto, 1);
                // Any tipo outside 0 to 8, negatives included, lands here with the literal key
                // idcidade.
                filterSheet.title = "idcidade";
                filterSheet.setTitle(this.contexto.getString(R.string.cidade));
                filterSheet.enableCancel();
                filterSheet.callback = handler;
                filterSheet.show();
                return;
            }
        }
    }
}
