/*
 * Drives the contextual action bar for six list screens through one
 * AbsListView.MultiChoiceModeListener. The integer action chooses the screen: 0
 * HomeLstDoctosFragment, 1 HomeLstEmpresasActivity, 2 HomeLstLancSinteticoCategor, 3
 * HomeLstProdutosActivity, 4 HomeLstVendedoresActivity, and any other value OrdersFragment. Each
 * callback casts context to that screen's type, so a context that doesn't match the action fails
 * with ClassCastException on the first callback. onCreateActionMode inflates the screen's menu and
 * prepares its adapter, onItemCheckedStateChanged keeps the adapter's selection and the bar title
 * in step, onActionItemClicked opens dialogs that act on the selection, and onDestroyActionMode
 * clears the selection state again. The only state shared between calls lives in the host screen's
 * adapter and fields, not in this listener.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.db.Category;
import app.db.CompanyProfile;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.Product;
import app.db.Salesperson;
import app.db.SalesDocument;
import app.db.SalesOrder;
import app.db.SettingsCache;
import app.db.SiteAccess;
import app.db.TagCatalog;
import app.db.Transaction2;
import app.dialog.ConfirmDialogBuilder;
import app.home.HomeMenu;
import app.sales.callback.PaymentActions;
import app.ui.EmpresaCursorAdapter;
import app.ui.PedidoListAdapter;
import app.ui.ProdutoCursorAdapter;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.InstallClickListener;
import app.ui2.DialogClickHandler2;
import app.ui2.HomeMenuItem;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.ActionCallback;
import app.ui3.AsaasBoleto;
import app.ui3.FormatUtil;
import app.ui3.TagSelectionDialog;
import app.ui4.FinancialEntryAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstDoctosFragment;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;
import com.lannotro.vendas.drawer.HomeLstLancSinteticoCategor;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;
import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

/**
 * Holds no selection state of its own; every callback re-reads the host's adapter, so the listener
 * can be rebuilt at any time as long as the same host and action are paired.
 */
public final class MultiChoiceActionListener implements AbsListView.MultiChoiceModeListener {
    /**
     * Host screen typed as Object; its real type must match the action value, because every branch
     * casts it without a check.
     */
    public final Object context;
    /**
     * Screen selector used by every switch below; values outside 0 to 4 all fall to the orders
     * branch.
     */
    public final int action;

    public MultiChoiceActionListener(Object target, int action) {
        this.action = action;
        this.context = target;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Only the orders screen adjusts its menu here; the other five keep the menu exactly as
        // onCreateActionMode inflated it.
        switch (action) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            default:
                // The download and transmit entries appear only when the current CompanyProfile
                // reports hasAttachments(); otherwise they stay hidden.
                menu.findItem(R.id.action_baixar_pedido).setVisible(CompanyProfile.current().hasAttachments());
                menu.findItem(R.id.action_transmitir).setVisible(CompanyProfile.current().hasAttachments());

                MenuItem debugItem = menu.findItem(R.id.action_info_debug);
                int debugLevel = PdfShareUtils.debugLevel;
                // The debug entry is hidden whatever debugLevel holds.
                debugItem.setVisible(false); // forcar remover esse menu

                // Tags, download and transmit are pinned to the bar itself, while the debug entry
                // is kept in the overflow menu.
                menu.findItem(R.id.action_tags).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.action_baixar_pedido).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.action_transmitir).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.action_info_debug).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                break;
        }
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Each branch returns true only for clicks it treats as consumed; the documents and
        // salespeople branches return false even after they open a dialog.
        switch (action) {
            case 0: {
                HomeLstDoctosFragment doctosFragment = (HomeLstDoctosFragment) this.context;
                // Converting needs at least one selected document and uses the first value of the
                // selected map, so with several selected the document picked follows that map's
                // iteration order.
                if (item.getItemId() == R.id.action_converter_compra && doctosFragment.adapter.selected.size() > 0) {
                    long docId = ((SalesDocument) doctosFragment.adapter.selected.values().toArray()[0]).docId;
                    // Cancel simply closes the dialog; only OK passes the document id and the
                    // action mode on to DoctoOpenListener.
                    new AlertDialog.Builder(doctosFragment).setTitle(R.string.criar_compra)
                            .setMessage(R.string.deseja_criar_uma_compra_a_partir_do_documento_atual)
                            .setPositiveButton(android.R.string.ok, new DoctoOpenListener(doctosFragment, docId, mode))
                            .setNegativeButton(android.R.string.cancel, null).show();
                }

                // Duplicating uses the same first-selected document and opens a target picker
                // whose callback receives the fragment, the document id and the mode.
                if (item.getItemId() == R.id.action_duplicar && doctosFragment.adapter.selected.size() > 0) {
                    long docId = ((SalesDocument) doctosFragment.adapter.selected.values().toArray()[0]).docId;
                    AsaasBoleto targetPicker = new AsaasBoleto(doctosFragment,
                                                               new DeleteDoctosCallback(doctosFragment, doctosFragment, docId, mode));
                    String title = doctosFragment.getString(R.string.duplicar_para);
                    ((AlertDialog) targetPicker.dialog).setTitle(title);
                    // resultCode is set before show(), so the value is already on the picker when
                    // it is displayed.
                    targetPicker.resultCode = -9;
                    targetPicker.show();
                }

                return false;
            }
            case 1:

                // Only the stars item is handled for companies; every other item returns false.
                if (item.getItemId() == R.id.action_stars) {
                    ClickHandler handler = new ClickHandler(this, 29);
                    ActionCallback callback = new ActionCallback(23);
                    Activity empresasActivity = (HomeLstEmpresasActivity) this.context;

                    // The dialog is not cancelable, so it closes only through OK or Cancel, and OK
                    // goes through DialogClickHandler2 wrapping both callback and handler.
                    AlertDialog ratingDialog =
                            new AlertDialog.Builder(empresasActivity).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogClickHandler2(28, callback, handler)).setNegativeButton(android.R.string.cancel, null).create();
                    View dialogLayout = empresasActivity.getLayoutInflater().inflate(R.layout.activity_dialog_rating_empresa, null);
                    ratingDialog.setView(dialogLayout);
                    RatingBar ratingBar = (RatingBar) dialogLayout.findViewById(R.id.ratingBar);
                    // The rating bar is attached to the callback after the layout is inflated and
                    // before show(), so it is already in place by the time OK can be pressed.
                    callback.target = ratingBar;
                    // The rating starts at zero on every open rather than showing a previous
                    // value.
                    ratingBar.setRating(0);
                    ratingDialog.show();

                    return true;
                }

                return false;
            case 2: {
                HomeLstLancSinteticoCategor categorActivity = (HomeLstLancSinteticoCategor) this.context;
                boolean handled = false;
                // Select-all walks every adapter position and adds each non-null Transaction2
                // keyed by its syncId, then refreshes the list once after the loop.
                if (item.getItemId() == R.id.action_select_all) {
                    FinancialEntryAdapter entryAdapter = categorActivity.listAdapter;

                    for (int position = 0; position < entryAdapter.getCount(); position++) {
                        Transaction2 entry = (Transaction2) entryAdapter.getItem(position);
                        if (entry != null) {
                            entryAdapter.addItem(entry.syncId, entry);
                        }
                    }

                    entryAdapter.notifyDataSetChanged();
                    // The selected count is passed both as the plural quantity and as the format
                    // argument, so with 3 entries selected the title uses the plural form for 3
                    // and shows 3.
                    mode.setTitle(VMApp.getPluralString(R.plurals.qtde_itens, categorActivity.listAdapter.selected.size(), categorActivity.listAdapter.selected.size()));
                }

                // All three outcomes (nothing selected, unknown category, confirm dialog) set
                // handled to true, so this item always counts as consumed.
                if (item.getItemId() == R.id.action_mover_cat) {
                    MultiListener moveListener = new MultiListener(this, 3);
                    if (categorActivity.listAdapter.selected.values().size() == 0) {
                        PdfShareUtils.showMessage(categorActivity, VMApp.currentApp.getString(R.string.nenhum_lancamento_selecionado));
                    } else {
                        // The category looked up is the one the activity currently shows (its
                        // categoryId); a missing row stops the move with a message.
                        Category category = Category.findById(categorActivity.categoryId);
                        if (category == null) {
                            PdfShareUtils.showMessage(categorActivity, categorActivity.getString(R.string.categoria_invalida));
                        } else {
                            ConfirmDialogBuilder confirmDialog = new ConfirmDialogBuilder(categorActivity);
                            String title = VMApp.currentApp.getString(R.string.mover_lancamentos);
                            ((AlertDialog) confirmDialog.dialog).setTitle(title);
                            String message = VMApp.currentApp.getString(R.string.deseja_mover_os_lancamentos_selecionados_para_uma_nova_categoria);
                            confirmDialog.messageView.setText(message);
                            // The Continue button starts disabled, requireAcknowledgement is set
                            // and the 'understood' checkbox is made visible, so the dialog opens
                            // in its acknowledgement form.
                            confirmDialog.positiveButton.setEnabled(false);
                            String checkboxText = VMApp.currentApp.getString(R.string.entendi);
                            confirmDialog.checkBox.setText(checkboxText);
                            String buttonText = VMApp.currentApp.getString(R.string.continuar);
                            confirmDialog.positiveButton.setText(buttonText);
                            confirmDialog.requireAcknowledgement = true;
                            confirmDialog.checkBox.setVisibility(View.VISIBLE);
                            // The confirm listener gets the activity twice, the MultiListener
                            // built above, the resolved category and code 3.
                            confirmDialog.listener = new PaymentActions(categorActivity, categorActivity, moveListener, category, 3);
                            confirmDialog.show();
                        }
                    }
                    handled = true;
                }

                return handled;
            }
            case 3: {
                HomeLstProdutosActivity produtosActivity = (HomeLstProdutosActivity) this.context;
                // Select-all, delete and any other item are handled in that order; the first two
                // return true even when they end up doing nothing.
                if (item.getItemId() == R.id.action_select_all) {
                    CursorAdapter cursorAdapter = produtosActivity.adapter;
                    ArrayList<Product> products = new ArrayList<>();
                    Cursor cursor = cursorAdapter.getCursor();
                    // A null or empty cursor skips the loop, leaving the selection unchanged,
                    // though the title is still refreshed from the selected count.
                    if (cursor != null && cursor.moveToFirst()) {

                        do {
                            // Column 0 of each row is read as the product id and reloaded from the
                            // database, one load per row, and rows that fail to load are skipped.
                            long objectId = cursor.getLong(0);
                            Product obj = DatabaseHelper.getDefaultInstance().loadProduto(objectId);
                            if (obj != null) {
                                products.add(obj);
                            }
                        }
                        while (cursor.moveToNext());
                    }

                    // Marking happens only after the cursor pass, so the cursor is fully traversed
                    // before any selection changes.
                    for (Product product : products) {
                        produtosActivity.adapter.setItemSelected(product, product.productId, true);
                    }

                    mode.setTitle(VMApp.getPluralString(R.plurals.qtde_itens,
                            produtosActivity.adapter.selected.size(),
                            produtosActivity.adapter.selected.size()));
                } else if (item.getItemId() == R.id.action_delete) {
                    // With an empty selection nothing is shown, yet the method still returns true.
                    ArrayList selectedProducts = produtosActivity.adapter.getSelectedItems();
                    if (selectedProducts.size() != 0) {
                        // When hasAttachments() is true, bulk changes are refused with the
                        // online-version message instead of the dialog.
                        if (CompanyProfile.current().hasAttachments()) {
                            PdfShareUtils.showMessage(produtosActivity, produtosActivity.getString(R.string.opcao_indisponivel_na_versao_online));
                        } else {
                            // The toggle label follows only the first selected product: if it is
                            // active the button reads inactivate, otherwise activate, whatever the
                            // other products' states.
                            String toggleLabel = produtosActivity.getString(((Product) selectedProducts.get(0)).isActive() ? R.string.inativar
                                    : R.string.ativar);
                            // Delete sits on the neutral button with code 1 and the toggle on the
                            // positive button with code 0, both acting on the same selected list.
                            new AlertDialog.Builder(produtosActivity).setTitle(R.string.ativar_inativar_exlcuir_produtos)
                                    .setMessage(R.string.aten_o_esta_tela_permite_ativar_inativar_ou_excluir_produtos)
                                    .setNeutralButton(produtosActivity.getString(R.string.excluir), new ProductDialogListener(produtosActivity, selectedProducts, 1))
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .setPositiveButton(toggleLabel, new ProductDialogListener(produtosActivity, selectedProducts, 0))
                                    .show();
                        }
                    }
                } else {
                    return false;
                }

                return true;
            }
            case 4:
                // Batch actions pass a chain of gates: a non-empty selection, checkAccessBlocked
                // returning false for PERM_CAD_VENDEDORES, and, with attachments, toJsonFull()
                // returning true.
                if (item.getItemId() == R.id.action_acoes_lote) {
                    HomeLstVendedoresActivity vendedoresActivity = (HomeLstVendedoresActivity) this.context;
                    ArrayList selectedVendedores = vendedoresActivity.vendedorAdapter.getSelectedItems();
                    if (!selectedVendedores.isEmpty()) {
                        Salesperson.getCurrent();
                        if (!SalesUtils.checkAccessBlocked(vendedoresActivity, "PERM_CAD_VENDEDORES")) {
                            if (CompanyProfile.current().hasAttachments()) {
                                // formatStrikethrough runs before toJsonFull is checked, so it is
                                // called even when the check then stops with a message.
                                SiteAccess.formatStrikethrough();
                                if (!SiteAccess.toJsonFull()) {
                                    PdfShareUtils.showMessage(vendedoresActivity, vendedoresActivity.getString(R.string.nao_existem_controles_de_acesso_cadastrados));
                                    return false;
                                }
                            }
                            // A blocked license shows the BoletoGenerator dialog instead of the
                            // batch menu.
                            if (License.isBlocked()) {
                                new BoletoGenerator(vendedoresActivity).show();
                            } else {
                                // Menu entries are built only when hasAttachments() is true; the
                                // sales-group entry also needs the usar_grupo_vendas setting,
                                // which defaults to false, so with attachments and the setting off
                                // there are two entries.
                                ArrayList menuItems = new ArrayList<>();
                                if (CompanyProfile.current().hasAttachments()) {
                                    String accessLabel = vendedoresActivity.getString(R.string.controle_de_acesso);
                                    menuItems.add(new HomeMenuItem("KEY_SET_ACESSO", accessLabel));
                                    String portfolioLabel = vendedoresActivity.getString(R.string.carteira_de_cliente);
                                    menuItems.add(new HomeMenuItem("KEY_SET_CARTEIRA", portfolioLabel));
                                    if (SettingsCache.getBoolean("usar_grupo_vendas", false)) {
                                        String salesGroupLabel = vendedoresActivity.getString(R.string.grupo_vendas);
                                        menuItems.add(new HomeMenuItem("KEY_SET_COMPART_VENDAS", salesGroupLabel));
                                    }
                                }

                                // The selection and the action mode travel through this
                                // PaymentActions as the menu's extra, so the chosen entry can act
                                // on them later.
                                PaymentActions itemSelected = new PaymentActions(vendedoresActivity, selectedVendedores, mode, vendedoresActivity, 4);
                                HomeMenu homeMenu = new HomeMenu(12);
                                homeMenu.primary = vendedoresActivity;
                                homeMenu.extra = itemSelected;
                                homeMenu.items = menuItems;

                                // Without attachments the list is empty and no dialog appears at
                                // all, while the method still returns false.
                                if (!menuItems.isEmpty()) {
                                    // Labels are copied in list order, so the index tapped in the
                                    // single-choice list matches the position in homeMenu.items.
                                    String[] labels = new String[menuItems.size()];
                                    Iterator iterator = menuItems.iterator();
                                    int index = 0;
                                    while (iterator.hasNext()) {
                                        labels[index] = ((HomeMenuItem) iterator.next()).label;
                                        index++;
                                    }
                                    Context menuContext = (Context) homeMenu.primary;
                                    // Passing -1 leaves no entry preselected; a tap goes to
                                    // InstallClickListener with the menu and code 3.
                                    new AlertDialog.Builder(menuContext).setSingleChoiceItems(labels, -1, new InstallClickListener(homeMenu, 3))
                                            .setTitle(menuContext.getString(R.string.selecionar))
                                            .setNegativeButton(android.R.string.cancel, null).show();
                                }
                            }
                        }
                    }
                }

                // Every path through the salespeople branch reports the click as not consumed.
                return false;
            default: {
                OrdersFragment ordersFragment = (OrdersFragment) this.context;
                // Tag editing needs at least one tag in the catalog; with none, the tags dialog is
                // opened instead and the click returns false.
                if (item.getItemId() == R.id.action_tags) {
                    if (TagCatalog.findAll().size() == 0) {
                        FormatUtil.showTagsDialog(ordersFragment.getActivity());
                        return false;
                    }

                    FragmentActivity activity = ordersFragment.getActivity();
                    // The mode's tag holds the extraTextG of the last order toggled in
                    // onItemCheckedStateChanged, so the tag dialog opens with that order's value.
                    String tag = mode.getTag().toString();
                    CallbackAction dispatcher = new CallbackAction(this, 2);
                    new TagSelectionDialog(activity, tag, dispatcher).dialog.show();
                } else if (item.getItemId() == R.id.action_baixar_pedido) {
                    // Only the first selected order decides whether the dialog takes its warning
                    // form, even when several orders are selected.
                    ArrayList selectedOrders = ordersFragment.adapter.getSelectedItems();
                    FragmentActivity activity = ordersFragment.getActivity();
                    SalesOrder order = (SalesOrder) selectedOrders.get(0);
                    // TransmitActionCallback with code 0 receives every selected order and the
                    // mode, and is reached through the DateValue listener set on the dialog.
                    TransmitActionCallback downloadCallback = new TransmitActionCallback(ordersFragment, selectedOrders, mode, 0);
                    ConfirmDialogBuilder confirmDialog = new ConfirmDialogBuilder(activity);
                    String okText = activity.getString(android.R.string.ok);
                    confirmDialog.positiveButton.setText(okText);
                    confirmDialog.listener = new DateValue(downloadCallback, 0);
                    // An order with local changes gets the discard-and-download wording and alert
                    // icon; an unchanged one gets a plain download question.
                    if (order.hasChanges()) {
                        String title = activity.getString(R.string.descartar_e_baixar_pedido);
                        ((AlertDialog) confirmDialog.dialog).setTitle(title);
                        ((AlertDialog) confirmDialog.dialog).setIcon(android.R.drawable.ic_dialog_alert);
                        String checkboxText = activity.getString(R.string.descartar_as_mudancas);
                        confirmDialog.checkBox.setText(checkboxText);
                        String message = activity.getString(R.string.alerta_pedido_alterado_local);
                        confirmDialog.messageView.setText(message);
                        String buttonText = activity.getString(R.string.descartar);
                        confirmDialog.positiveButton.setText(buttonText);
                    } else {
                        String title = activity.getString(R.string.baixar_pedido);
                        ((AlertDialog) confirmDialog.dialog).setTitle(title);
                        String message = activity.getString(R.string.deseja_baixar_o_pedido);
                        confirmDialog.messageView.setText(message);
                        String buttonText = activity.getString(android.R.string.ok);
                        confirmDialog.positiveButton.setText(buttonText);
                    }

                    // The same hasChanges() result drives the checkbox, the acknowledgement flag
                    // and the button: with changes the checkbox shows, acknowledgement is required
                    // and the button starts disabled; without them the checkbox is gone and the
                    // button is enabled.
                    int checkboxVisibility = View.VISIBLE;
                    if (!order.hasChanges()) {
                        checkboxVisibility = View.GONE;
                    }
                    confirmDialog.checkBox.setVisibility(checkboxVisibility);
                    confirmDialog.requireAcknowledgement = order.hasChanges();
                    boolean buttonEnabled = !order.hasChanges();
                    confirmDialog.positiveButton.setEnabled(buttonEnabled);
                    confirmDialog.show();
                } else if (item.getItemId() == R.id.action_transmitir) {
                    // Transmitting hands the whole selection and the mode to the fragment's own
                    // processSelectedOrders.
                    ordersFragment.processSelectedOrders(ordersFragment.adapter.getSelectedItems(), mode);
                } else {
                    // Any item other than the debug entry falls out here as not consumed.
                    if (item.getItemId() != R.id.action_info_debug) {
                        return false;
                    }
                    FragmentActivity activity = ordersFragment.getActivity();
                    SalesOrder order = (SalesOrder) ordersFragment.adapter.selected.values().toArray()[0];
                    String lineBreak = Constants.lineBreak;
                    // The text starts and ends with a blank line; orderId 42 and webOrderId 7 give
                    // 'idpedido: 42' and 'idpedido_web: 7' on their own lines, and it is written
                    // to the log and shown in an alert.
                    String info = "".concat(lineBreak)
                            .concat("idpedido: " + order.orderId + lineBreak)
                            .concat("idpedido_web: " + order.webOrderId + lineBreak)
                            .concat(lineBreak);
                    Log.i("infoPedido", info);
                    PdfShareUtils.showAlert(activity, "Info pedido", info);
                }

                // Reached by tags with a non-empty catalog, download, transmit and debug, all
                // reported as consumed.
                return true;
            }
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Each branch undoes what onCreateActionMode set up for its screen and clears that
        // screen's selection.
        switch (action) {
            case 0:
                ((HomeLstDoctosFragment) this.context).adapter.setMultiSelect(false);
                return;
            case 1:
                // Companies keep their selection in expandedIds, so that map is cleared, observers
                // are notified if present and the list is redrawn.
                HomeLstEmpresasActivity empresasActivity = (HomeLstEmpresasActivity) this.context;
                EmpresaCursorAdapter empresaAdapter = empresasActivity.adapter;
                empresaAdapter.expandedIds.clear();
                Observable empresaObservable = empresaAdapter.observable;
                if (empresaObservable != null) {
                    empresaObservable.notifyObservers();
                }

                empresaAdapter.notifyDataSetChanged();
                EmpresaCursorAdapter currentAdapter = empresasActivity.adapter;
                // Reverts the readOnly flag that onCreateActionMode set, then notifies observers
                // again so rows pick up the change.
                currentAdapter.readOnly = false;
                currentAdapter.observable.notifyObservers();
                // Cancels any pending long press on the list so it can't restart the action mode
                // right after it closes.
                empresasActivity.listView.cancelLongPress();
                return;
            case 2:
                ((HomeLstLancSinteticoCategor) this.context).listAdapter.setMultiSelect(false);
                return;
            case 3:
                // Products clear their selected map directly and redraw, as onCreateActionMode set
                // no multi-select flag to undo.
                HomeLstProdutosActivity produtosActivity = (HomeLstProdutosActivity) this.context;
                ProdutoCursorAdapter produtoAdapter = produtosActivity.adapter;
                produtoAdapter.selected.clear();
                Observable produtoObservable = produtoAdapter.observable;
                if (produtoObservable != null) {
                    produtoObservable.notifyObservers();
                }

                produtoAdapter.notifyDataSetChanged();
                produtosActivity.adapter.notifyDataSetChanged();
                produtosActivity.listView.cancelLongPress();
                return;
            case 4:
                ((HomeLstVendedoresActivity) this.context).vendedorAdapter.setMultiSelect(false);
                return;
            default: {
                // Orders clear the selected map and notify observers before setMultiSelect(false),
                // then cancel any pending long press on the list.
                OrdersFragment ordersFragment = (OrdersFragment) this.context;
                PedidoListAdapter pedidoAdapter = ordersFragment.adapter;
                pedidoAdapter.selected.clear();
                Observable observable = pedidoAdapter.observable;
                if (observable != null) {
                    observable.notifyObservers();
                }

                pedidoAdapter.notifyDataSetChanged();
                ordersFragment.adapter.setMultiSelect(false);
                ordersFragment.listView.cancelLongPress();
                return;
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Each branch inflates its screen's own menu; returning false aborts the action mode.
        switch (action) {
            case 0: {
                mode.getMenuInflater().inflate(R.menu.menu_action_mode_doctos, menu);
                HomeLstDoctosFragment doctosFragment = (HomeLstDoctosFragment) this.context;
                doctosFragment.adapter.setMultiSelect(true);
                // The documents bar starts only while fewer than two documents are already
                // selected; with two or more it is refused.
                return doctosFragment.adapter.selected.size() < 2;
            }
            case 1: {
                mode.getMenuInflater().inflate(R.menu.menu_action_mode_empresas, menu);
                HomeLstEmpresasActivity empresasActivity = (HomeLstEmpresasActivity) this.context;

                EmpresaCursorAdapter adapter = empresasActivity.adapter;
                // Companies switch the adapter to readOnly and notify observers instead of calling
                // setMultiSelect, and keep the mode on the activity.
                adapter.readOnly = true;
                adapter.observable.notifyObservers();
                empresasActivity.actionMode = mode;
                return true;
            }
            case 2:
                mode.getMenuInflater().inflate(R.menu.menu_action_mode_lista_cat_detalhe, menu);
                ((HomeLstLancSinteticoCategor) this.context).listAdapter.setMultiSelect(true);
                ((HomeLstLancSinteticoCategor) this.context).actionMode = mode;
                return true;
            case 3: {
                mode.getMenuInflater().inflate(R.menu.menu_action_mode_produtos, menu);
                HomeLstProdutosActivity produtosActivity = (HomeLstProdutosActivity) this.context;
                // Products only redraw the list and keep the mode on the activity; their selection
                // starts from whatever the adapter already holds.
                produtosActivity.adapter.notifyDataSetChanged();
                produtosActivity.actionMode = mode;
                return true;
            }
            case 4:
                // Salespeople turn on multi-select but keep no reference to the mode on the
                // activity.
                mode.getMenuInflater().inflate(R.menu.menu_action_mode_vendedores, menu);
                ((HomeLstVendedoresActivity) this.context).vendedorAdapter.setMultiSelect(true);
                return true;
            // Orders turn on multi-select and keep the mode on the fragment.
            default:
                mode.getMenuInflater().inflate(R.menu.menu_action_mode_pedidos, menu);
                ((OrdersFragment) this.context).adapter.setMultiSelect(true);
                ((OrdersFragment) this.context).actionMode = mode;
                return true;
        }
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // Most branches reload the row by id from the database and ignore rows that fail to load,
        // then show the selected count as the title.
        switch (action) {
            case 0: {
                HomeLstDoctosFragment doctosFragment = (HomeLstDoctosFragment) this.context;
                // With exactly one document already selected the change is ignored; otherwise the
                // document is reloaded and its checked state applied.
                if (doctosFragment.adapter.selected.size() != 1) {
                    SalesDocument document = DatabaseHelper.getDefaultInstance().loadDocto(id);
                    if (document != null) {
                        doctosFragment.adapter.setItemSelected(document, document.docId, checked);
                        mode.setTitle(VMApp.getPluralString(R.plurals.qtde_itens, doctosFragment.adapter.selected.size(), doctosFragment.adapter.selected.size()));
                    }
                }
                return;
            }
            case 1: {
                // Companies ignore the checked flag and toggle the id in expandedIds, storing 0.0
                // as the value, so tapping A, then B, then A leaves one entry and the title reads
                // 1.
                Company empresa = DatabaseHelper.getDefaultInstance().getEmpresa(id);
                if (empresa != null) {
                    HomeLstEmpresasActivity empresasActivity = (HomeLstEmpresasActivity) this.context;
                    EmpresaCursorAdapter empresaAdapter = empresasActivity.adapter;
                    long idEmpresa = empresa.idEmpresa;
                    Map expandedIds = empresaAdapter.expandedIds;
                    if (expandedIds.containsKey(idEmpresa)) {
                        // Removes by a boxed Long so the key matches the one put into the map
                        // below.
                        expandedIds.remove(Long.valueOf(idEmpresa));
                    } else {
                        expandedIds.put(idEmpresa, 0.0);
                    }
                    Observable observable = empresaAdapter.observable;
                    if (observable != null) {
                        observable.notifyObservers();
                    }
                    mode.setTitle(VMApp.getPluralString(R.plurals.qtde_itens, empresasActivity.adapter.expandedIds.size(), empresasActivity.adapter.expandedIds.size()));
                }
                return;
            }
            case 2: {
                HomeLstLancSinteticoCategor categorActivity = (HomeLstLancSinteticoCategor) this.context;
                // Entries are found by list position rather than by id, and keyed in the selection
                // by their syncId.
                Transaction2 entry = (Transaction2) categorActivity.listAdapter.getItem(position);
                if (entry != null) {
                    categorActivity.listAdapter.setItemSelected(entry, entry.syncId, checked);
                    mode.setTitle(VMApp.getPluralString(R.plurals.qtde_itens, categorActivity.listAdapter.selected.size(), categorActivity.listAdapter.selected.size()));
                }
                return;
            }
            case 3: {
                // Products are reloaded by row id and keyed by productId, so the title counts
                // distinct products.
                Product product = DatabaseHelper.getDefaultInstance().loadProduto(id);
                if (product != null) {
                    HomeLstProdutosActivity produtosActivity = (HomeLstProdutosActivity) this.context;
                    produtosActivity.adapter.setItemSelected(product, product.productId, checked);
                    mode.setTitle(VMApp.getPluralString(R.plurals.qtde_itens,
                                                        produtosActivity.adapter.selected.size(), produtosActivity.adapter.selected.size()));
                }
                return;
            }
            case 4: {
                // Salespeople are reloaded by row id and keyed by salespersonId.
                Salesperson vendedor = DatabaseHelper.getDefaultInstance().findVendedor(id);
                if (vendedor != null) {
                    HomeLstVendedoresActivity vendedoresActivity = (HomeLstVendedoresActivity) this.context;
                    vendedoresActivity.vendedorAdapter.setItemSelected(vendedor, vendedor.salespersonId, checked);
                    mode.setTitle(VMApp.getPluralString(R.plurals.qtde_itens,
                                                        vendedoresActivity.vendedorAdapter.selected.size(),
                                                        vendedoresActivity.vendedorAdapter.selected.size()));
                }
                return;
            }
            default: {
                // Orders are reloaded by row id, passing null as the second argument.
                SalesOrder order = DatabaseHelper.getDefaultInstance().loadOrder(id, null);
                if (order != null) {
                    OrdersFragment ordersFragment = (OrdersFragment) this.context;
                    PedidoListAdapter pedidoAdapter = ordersFragment.adapter;
                    long orderId = order.orderId;
                    pedidoAdapter.setItemSelected(order, orderId, checked);
                    Observable observable = pedidoAdapter.observable;
                    if (observable != null) {
                        observable.notifyObservers();
                    }
                    pedidoAdapter.notifyDataSetChanged();
                    // The tag is updated on both check and uncheck, so it holds the extraTextG of
                    // the last order toggled, or an empty string when firstNonEmpty finds none.
                    mode.setTag(PdfShareUtils.firstNonEmpty(order.extraTextG, ""));
                    mode.setTitle(VMApp.getPluralString(R.plurals.qtde_itens, ordersFragment.adapter.selected.size(), ordersFragment.adapter.selected.size()));
                }
                return;
            }
        }
    }
}
