/*
 * Shows a per-row popup menu for many list adapters and routes the chosen menu entry back to that
 * adapter's callback or to a confirmation dialog. One integer kind picks the branch in both
 * methods: which adapter type owner is cast to, which menu resource is inflated, which entries are
 * retitled or hidden from the row object's state, and how a selection is handled. onClick builds
 * the menu and registers this same instance as its item listener, so onMenuItemClick later sees
 * the same kind, owner and item. Most branches pass the menu id and row object to a callback field
 * on the adapter. A few open AlertDialogs whose OK listeners do the actual work.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import app.adapter.IndexedCallback;
import app.adapter.ItemActionListener;
import app.adapter.OrderCursorAdapter;
import app.db.Brand;
import app.db.Cart;
import app.db.Category2;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.DocumentSettings;
import app.db.Installment;
import app.db.Installment2;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PriceGrade;
import app.db.PriceTable;
import app.db.Product;
import app.db.Salesperson;
import app.db.SalesOrder2;
import app.db.SalesSummary;
import app.db.SiteAccess;
import app.db.Wallet;
import app.report.BloquearListener;
import app.ui2.MultiTypeAdapter;
import app.ui2.SalesUtils;
import app.ui4.DeleteConfirmListener;
import app.report.SaveFilterDialogListener;
import com.lannotro.vendas.drawer.HomeLstFlexActivity;
import app.ui4.OrderItemExpandableAdapter;
import app.ui4.RowCursorAdapter;
import app.ui4.SummaryAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.util.Date;

/**
 * One instance is made per row and serves as both the view's click listener and the popup's item
 * listener. Because both methods switch on the same kind, kind, owner and item must agree: a
 * mismatch surfaces as a ClassCastException at click time, not at construction.
 */
public final class PopupMenuHandler implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Selects the branch in onClick and onMenuItemClick. Values 0 to 22 have their own cases. Any
     * other value, negative ones included, takes the default branches, which treat owner as a
     * SummaryAdapter and item as an Installment.
     */
    public final int kind;

    /**
     * owner is the adapter that created the row and supplies the Context and the callback. item is
     * the row's data object, cast per kind and handed on unchanged to callbacks and dialog
     * listeners.
     */
    public final Object owner, item;

    /**
     * Only stores the three values; no casting or checking happens here, so a wrong pairing is not
     * detected until the row is clicked.
     */
    public PopupMenuHandler(int kind, Object owner, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    /**
     * Builds a fresh PopupMenu anchored on the clicked view every time, so titles and visibility
     * always reflect the row object's state at click time rather than when the row was bound.
     */
    @Override
    public void onClick(View view) {
        // Reused for each findItem lookup. Every lookup is null-checked so a menu resource lacking
        // an entry is simply skipped instead of failing.
        MenuItem menuItem;
        switch (kind) {
            // For a cart row the menu appears only when the cart is non-null. The toggle entry
            // reads inativar for an active cart and ativar otherwise. The customers and orders
            // entries are hidden when the cart has no company. Migrate and delete are hidden in
            // every case.
            case 0: {
                CursorRowAdapter3 adapter = (CursorRowAdapter3) owner;
                // The adapter's cache field serves as the popup's Context and is then cast to
                // Activity to get a menu inflater, so it must hold an Activity.
                final PopupMenu popupMenu = new PopupMenu((Context) adapter.cache, view);
                ((Activity) adapter.cache).getMenuInflater().inflate(R.menu.menu_opcoes_cart, popupMenu.getMenu());
                final Cart cart = (Cart) item;
                if (cart != null) {
                    menuItem = popupMenu.getMenu().findItem(R.id.action_ativar_inativar);
                    if (menuItem != null) menuItem.setTitle(cart.isActive() ? VMApp.instance.getString(R.string.inativar) : VMApp.instance.getString(R.string.ativar));
                    menuItem = popupMenu.getMenu().findItem(R.id.action_clientes);
                    if (menuItem != null) menuItem.setVisible(!cart.hasNoCompany());
                    menuItem = popupMenu.getMenu().findItem(R.id.action_pedidos);
                    if (menuItem != null) menuItem.setVisible(!cart.hasNoCompany());
                    menuItem = popupMenu.getMenu().findItem(R.id.action_migrar_cliente);
                    if (menuItem != null) menuItem.setVisible(false);
                    menuItem = popupMenu.getMenu().findItem(R.id.action_excluir);
                    if (menuItem != null) menuItem.setVisible(false);
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                }
                break;
            }
            // No per-row adjustments: the categoria menu is shown as inflated, even when item is
            // null.
            case 1: {
                CategoriaAdapter adapter = (CategoriaAdapter) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter.getContext(), view);
                ((Activity) adapter.getContext()).getMenuInflater().inflate(R.menu.menu_opcoes_categoria, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            }
            // Inflates the same categoria menu as kind 1, but from a different adapter and with
            // per-row state applied; a null category shows no menu at all.
            case 2: {
                JobCartListAdapter adapter = (JobCartListAdapter) owner;
                final PopupMenu popupMenu = new PopupMenu((Context) adapter.dataSource, view);
                ((Activity) adapter.dataSource).getMenuInflater().inflate(R.menu.menu_opcoes_categoria, popupMenu.getMenu());
                final Category2 category2 = (Category2) item;
                if (category2 != null) {
                    menuItem = popupMenu.getMenu().findItem(R.id.action_ativar_inativar);
                    if (menuItem != null) menuItem.setTitle(category2.isActive() ? VMApp.instance.getString(R.string.inativar) : VMApp.instance.getString(R.string.ativar));
                    menuItem = popupMenu.getMenu().findItem(R.id.action_excluir);
                    // Delete is offered only for categories whose webId is not positive. For
                    // example, webId 0 shows it, while webId 7 hides it.
                    if (menuItem != null) menuItem.setVisible(!(category2.webId > 0));
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                }
                break;
            }
            // Kinds 3 and 4 both inflate the classificação menu without per-row changes; they
            // differ only in the adapter type and where its Context comes from.
            case 3: {
                ClassifAdapter adapter = (ClassifAdapter) owner;
                PopupMenu popupMenu = new PopupMenu(adapter.getContext(), view);
                ((Activity) adapter.getContext()).getMenuInflater().inflate(R.menu.menu_opcoes_classificacao, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            }
            case 4: {
                CursorRowAdapter4 adapter = (CursorRowAdapter4) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_classificacao, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            }
            // Payment terms: the toggle title follows isActive, and delete is shown only while
            // hasInstallments is false. Terms that already have installments cannot be deleted
            // from here.
            case 5: {
                CursorRowAdapter4 adapter = (CursorRowAdapter4) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_cond_pagto, popupMenu.getMenu());
                final PaymentTerms paymentTerms = (PaymentTerms) item;
                if (paymentTerms != null) {
                    menuItem = popupMenu.getMenu().findItem(R.id.action_ativar_inativar);
                    if (menuItem != null) menuItem.setTitle(paymentTerms.isActive() ? VMApp.instance.getString(R.string.inativar) : VMApp.instance.getString(R.string.ativar));
                    menuItem = popupMenu.getMenu().findItem(R.id.action_excluir);
                    if (menuItem != null) menuItem.setVisible(!paymentTerms.hasInstallments());
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                }
                break;
            }
            // Plain account menu with no per-row adjustments, shown regardless of item.
            case 6: {
                CursorRowAdapter4 adapter = (CursorRowAdapter4) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_conta_simple, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            }
            // Company row. The sync and delete entries are driven by the same hasIdWeb flag with
            // opposite signs, so exactly one of the two is visible whenever both exist in the
            // menu.
            case 7: {
                EmpresaCursorAdapter adapter = (EmpresaCursorAdapter) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_empresa, popupMenu.getMenu());
                final Company company = (Company) item;
                if (company != null) {
                    menuItem = popupMenu.getMenu().findItem(R.id.action_ativar_inativar);
                    if (menuItem != null) menuItem.setTitle(company.isActive() ? VMApp.instance.getString(R.string.inativar) : VMApp.instance.getString(R.string.ativar));
                    menuItem = popupMenu.getMenu().findItem(R.id.action_sincronizar);
                    if (menuItem != null) menuItem.setVisible(company.hasIdWeb());
                    menuItem = popupMenu.getMenu().findItem(R.id.action_excluir);
                    if (menuItem != null) menuItem.setVisible(!company.hasIdWeb());
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                }
                break;
            }
            // Payment method: the toggle title follows isEnabled rather than an active flag, and
            // delete is shown only while isPersisted returns false.
            case 8: {
                CursorRowAdapter4 adapter = (CursorRowAdapter4) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_forma_cob, popupMenu.getMenu());
                final PaymentMethod paymentMethod = (PaymentMethod) item;
                if (paymentMethod != null) {
                    menuItem = popupMenu.getMenu().findItem(R.id.action_ativar_inativar);
                    if (menuItem != null) menuItem.setTitle(paymentMethod.isEnabled() ? VMApp.instance.getString(R.string.inativar) : VMApp.instance.getString(R.string.ativar));
                    menuItem = popupMenu.getMenu().findItem(R.id.action_excluir);
                    if (menuItem != null) menuItem.setVisible(!paymentMethod.isPersisted());
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                }
                break;
            }
            // The popup takes its Context from getContext() while the inflater comes from the
            // adapter's context field cast to Activity, so that field must hold an Activity.
            case 9: {
                RowAdapter2 adapter2 = (RowAdapter2) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter2.getContext(), view);
                ((Activity) adapter2.context).getMenuInflater().inflate(R.menu.menu_opcoes_grade, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            }
            // Brand row: the toggle title follows isActive. A null brand shows no menu.
            case 10: {
                CursorRowAdapter4 adapter = (CursorRowAdapter4) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_marca, popupMenu.getMenu());
                final Brand brand = (Brand) item;
                if (brand != null) {
                    menuItem = popupMenu.getMenu().findItem(R.id.action_ativar_inativar);
                    if (menuItem != null) menuItem.setTitle(brand.isActive() ? VMApp.instance.getString(R.string.inativar) : VMApp.instance.getString(R.string.ativar));
                    menuItem = popupMenu.getMenu().findItem(R.id.action_excluir);
                    // Delete is hidden once brandOrder is positive. For example, brandOrder 0
                    // keeps delete visible, and brandOrder 3 hides it.
                    if (menuItem != null) menuItem.setVisible(!(brand.brandOrder > 0));
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                }
                break;
            }
            // Sales-goal menu with fixed entries. Editing and deleting are told apart later in
            // onMenuItemClick.
            case 11: {
                GradeMetaAdapter adapter3 = (GradeMetaAdapter) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter3.getContext(), view);
                ((Activity) adapter3.getContext()).getMenuInflater().inflate(R.menu.menu_opcoes_meta_venda, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            }
            // Financial profile menu shown without per-row changes.
            case 12: {
                androidx.appcompat.app.ScreenListAdapter adapter = (androidx.appcompat.app.ScreenListAdapter) owner;
                PopupMenu popupMenu = new PopupMenu(adapter.getContext(), view);
                ((Activity) adapter.getContext()).getMenuInflater().inflate(R.menu.menu_opcoes_perfil_finan, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            }
            // This adapter exposes its activity already typed, so no Activity cast is needed for
            // the inflater.
            case 13: {
                ProdutoCursorAdapter adapter = (ProdutoCursorAdapter) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter.activity, view);
                adapter.activity.getMenuInflater().inflate(R.menu.menu_opcoes_produto, popupMenu.getMenu());
                final Product product = (Product) item;
                if (product != null) {
                    menuItem = popupMenu.getMenu().findItem(R.id.action_ativar_inativar);
                    if (menuItem != null) menuItem.setTitle(product.isActive() ? VMApp.instance.getString(R.string.inativar) : VMApp.instance.getString(R.string.ativar));
                    menuItem = popupMenu.getMenu().findItem(R.id.action_sincronizar);
                    // As in kind 7, sync and delete hinge on the same flag (hasWebId) with
                    // opposite signs, so at most one of them is visible.
                    if (menuItem != null) menuItem.setVisible(product.hasWebId());
                    menuItem = popupMenu.getMenu().findItem(R.id.action_excluir);
                    if (menuItem != null) menuItem.setVisible(!product.hasWebId());
                    menuItem = popupMenu.getMenu().findItem(R.id.action_alterar_estoque);
                    // The stock-change entry depends on the current company profile rather than on
                    // the product, so it is shown or hidden for every product row alike.
                    if (menuItem != null) menuItem.setVisible(CompanyProfile.current().hasAttachments());
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                }
                break;
            }
            // Salesperson row. The strings here come from the adapter's context, while the toggle
            // title uses the application instance.
            case 14: {
                SellerCursorAdapter adapter = (SellerCursorAdapter) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_vendedor, popupMenu.getMenu());
                final Salesperson salesperson = (Salesperson) item;
                if (salesperson != null) {
                    menuItem = popupMenu.getMenu().findItem(R.id.action_bloquear);
                    if (menuItem != null) {
                        menuItem.setTitle(salesperson.isAutoRelease() ? adapter.context.getString(R.string.desbloquear) : adapter.context.getString(R.string.bloquear));
                        menuItem.setVisible(false);
                    }
                    menuItem = popupMenu.getMenu().findItem(R.id.action_ativar_inativar);
                    if (menuItem != null) menuItem.setTitle(salesperson.isActive() ? VMApp.instance.getString(R.string.inativar) : VMApp.instance.getString(R.string.ativar));
                    menuItem = popupMenu.getMenu().findItem(R.id.action_excluir);
                    // Delete is visible only when the current company profile reports no
                    // attachments, the inverse of the condition that shows the stock entry in kind
                    // 13.
                    if (menuItem != null) menuItem.setVisible(!CompanyProfile.current().hasAttachments());
                    // Local delete, debug info and sales transfer are hidden for every
                    // salesperson.
                    menuItem = popupMenu.getMenu().findItem(R.id.action_excluir_local);
                    if (menuItem != null) menuItem.setVisible(false);
                    menuItem = popupMenu.getMenu().findItem(R.id.action_info_debug);
                    if (menuItem != null) menuItem.setVisible(false);
                    menuItem = popupMenu.getMenu().findItem(R.id.action_transferir_vendas);
                    if (menuItem != null) menuItem.setVisible(false);
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                }
                break;
            }
            // The adapter's observable field is used as the Context and cast to Activity. Delete
            // is shown only for web-linked access entries, and local delete is always hidden.
            case 15: {
                OrderCursorAdapter adapter = (OrderCursorAdapter) owner;
                final PopupMenu popupMenu = new PopupMenu((Context) adapter.observable, view);
                ((Activity) adapter.observable).getMenuInflater().inflate(R.menu.menu_opcoes_acesso_site, popupMenu.getMenu());
                final SiteAccess siteAccess = (SiteAccess) item;
                if (siteAccess != null) {
                    menuItem = popupMenu.getMenu().findItem(R.id.action_excluir);
                    if (menuItem != null) menuItem.setVisible(siteAccess.isWebLinked());
                    menuItem = popupMenu.getMenu().findItem(R.id.action_excluir_local);
                    if (menuItem != null) menuItem.setVisible(false);
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                }
                break;
            }
            // Wallet row: delete is shown only when webId is positive, the opposite test to kind
            // 2. For example, webId 4 shows it and webId 0 hides it. Local delete is always
            // hidden.
            case 16: {
                RowCursorAdapter adapter = (RowCursorAdapter) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_carteira, popupMenu.getMenu());
                final Wallet wallet = (Wallet) item;
                if (wallet != null) {
                    menuItem = popupMenu.getMenu().findItem(R.id.action_excluir);
                    if (menuItem != null) menuItem.setVisible(wallet.webId > 0);
                    menuItem = popupMenu.getMenu().findItem(R.id.action_excluir_local);
                    if (menuItem != null) menuItem.setVisible(false);
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                }
                break;
            }
            // Order-item menu with fixed entries. Only the delete id is acted on in
            // onMenuItemClick.
            case 17: {
                OrderItemExpandableAdapter adapter = (OrderItemExpandableAdapter) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_docto_item, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            }
            // Kinds 18 and 20 share MultiTypeAdapter but inflate different menus. Its context
            // field is cast both to Context and to Activity.
            case 18: {
                MultiTypeAdapter adapter = (MultiTypeAdapter) owner;
                final PopupMenu popupMenu = new PopupMenu((Context) adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_docto_item_avulso, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            }
            // Flex menu with fixed entries. Its alter and delete actions are handled inside
            // onMenuItemClick itself, not by an adapter callback.
            case 19: {
                RowAdapter2 adapter = (RowAdapter2) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_flex, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            }
            case 20: {
                MultiTypeAdapter adapter = (MultiTypeAdapter) owner;
                final PopupMenu popupMenu = new PopupMenu((Context) adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_lista_envio, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            }
            // Price table: the toggle title follows isEnabled, and local delete is always hidden.
            case 21: {
                RowCursorAdapter adapter = (RowCursorAdapter) owner;
                final PopupMenu popupMenu = new PopupMenu(adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_tabpreco, popupMenu.getMenu());
                final PriceTable priceTable = (PriceTable) item;
                if (priceTable != null) {
                    menuItem = popupMenu.getMenu().findItem(R.id.action_ativar_inativar);
                    if (menuItem != null) menuItem.setTitle(priceTable.isEnabled() ? VMApp.instance.getString(R.string.inativar) : VMApp.instance.getString(R.string.ativar));
                    menuItem = popupMenu.getMenu().findItem(R.id.action_excluir_local);
                    if (menuItem != null) menuItem.setVisible(false);
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                }
                break;
            }
            // Sales-detail menu without per-row changes. It is shown only when a non-null order is
            // attached.
            case 22: {
                SummaryAdapter adapter = (SummaryAdapter) owner;
                PopupMenu popupMenu = new PopupMenu(adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_venda_detalhe, popupMenu.getMenu());
                SalesOrder2 salesOrder2 = (SalesOrder2) item;
                if (salesOrder2 != null) {
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                }
                break;
            }
            // Every kind not matched above lands here and uses the synthetic-sales menu. The
            // Installment cast passes for null, so a null item just suppresses the menu, while an
            // item of another type throws ClassCastException.
            default: {
                SummaryAdapter adapter = (SummaryAdapter) owner;
                PopupMenu popupMenu = new PopupMenu(adapter.context, view);
                ((Activity) adapter.context).getMenuInflater().inflate(R.menu.menu_opcoes_venda_sintetico, popupMenu.getMenu());
                if ((Installment) item != null) {
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                }
                break;
            }
        }
    }

    /**
     * item1 is the chosen menu entry and item is the row object fixed at construction. The return
     * value tells PopupMenu whether the event was consumed. Most forwarding branches return false
     * even after invoking their callback, and only the dialog and explicit-id branches return true
     * for ids they recognise.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item1) {
        boolean result;
        switch (kind) {
            // Every menu id is forwarded unfiltered, so the cart callback must ignore ids it does
            // not handle.
            case 0: {
                CursorRowAdapter3 adapter = (CursorRowAdapter3) owner;
                adapter.callback.onIndexed(item1.getItemId(), item);
                result = false;
                break;
            }
            case 1: {
                result = false;
                if (item1.getItemId() == R.id.action_excluir) {
                    throw new NullPointerException();
                }
                break;
            }
            // The adapter's auxData field is cast to IndexedCallback here; a different object
            // there fails with ClassCastException.
            case 2: {
                JobCartListAdapter adapter = (JobCartListAdapter) owner;
                IndexedCallback callback = (IndexedCallback) adapter.auxData;
                callback.onIndexed(item1.getItemId(), item);
                result = false;
                break;
            }
            case 3: {
                result = false;
                if (item1.getItemId() == R.id.action_excluir) {
                    throw new NullPointerException();
                }
                break;
            }
            // Only delete is forwarded to the callback. Every other id is dropped, and both paths
            // return false.
            case 4: {
                CursorRowAdapter4 adapter = (CursorRowAdapter4) owner;
                if (item1.getItemId() == R.id.action_excluir) {
                    adapter.callback.onIndexed(R.id.action_excluir, item);
                    result = false;
                } else {
                    result = false;
                }
                break;
            }
            // Kinds 5, 8 and 10 forward every id, including the activate toggle, to the same
            // callback field on CursorRowAdapter4.
            case 5: {
                CursorRowAdapter4 adapter = (CursorRowAdapter4) owner;
                adapter.callback.onIndexed(item1.getItemId(), item);
                result = false;
                break;
            }
            // Same filtering as kind 4: only delete reaches the callback.
            case 6: {
                CursorRowAdapter4 adapter = (CursorRowAdapter4) owner;
                if (item1.getItemId() == R.id.action_excluir) {
                    adapter.callback.onIndexed(R.id.action_excluir, item);
                    result = false;
                } else {
                    result = false;
                }
                break;
            }
            // The company is passed with a static cast, so a non-Company item throws
            // ClassCastException before the listener runs.
            case 7: {
                EmpresaCursorAdapter adapter = (EmpresaCursorAdapter) owner;
                adapter.listener.onIndexed(item1.getItemId(), (Company) item);
                result = false;
                break;
            }
            case 8: {
                CursorRowAdapter4 adapter = (CursorRowAdapter4) owner;
                adapter.callback.onIndexed(item1.getItemId(), item);
                result = false;
                break;
            }
            case 9: {
                RowAdapter2 adapter = (RowAdapter2) owner;
                // Deleting a grade first asks for confirmation. The removal itself runs in
                // BloquearListener with kind 22 when OK is pressed, and cancel does nothing.
                if (item1.getItemId() == R.id.action_grade_excluir) {
                    final AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(adapter.getContext());
                    builder.setTitle(adapter.context.getString(R.string.excluir_grade))
                            .setMessage(adapter.context.getString(R.string.deseja_excluir_a_grade))
                            .setPositiveButton(android.R.string.ok, new BloquearListener(22, this, (PriceGrade) item))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    // true marks the click as handled even though the grade is not yet removed;
                    // any other id returns false.
                    result = true;
                } else {
                    result = false;
                }
                break;
            }
            case 10: {
                CursorRowAdapter4 adapter = (CursorRowAdapter4) owner;
                adapter.callback.onIndexed(item1.getItemId(), item);
                result = false;
                break;
            }
            // Delete goes to onMessage and edit to onStart on the same callback, both with the
            // goal summary; other ids return false.
            case 11: {
                GradeMetaAdapter adapter = (GradeMetaAdapter) owner;
                SalesSummary salesSummary = (SalesSummary) item;
                result = true;
                if (item1.getItemId() == R.id.action_item_excluir) {
                    adapter.callback.onMessage(salesSummary);
                } else if (item1.getItemId() == R.id.action_item_editar) {
                    adapter.callback.onStart(salesSummary);
                } else {
                    result = false;
                }
                break;
            }
            // Only the delete id is forwarded; every other selection is ignored and the result is
            // false.
            case 12: {
                androidx.appcompat.app.ScreenListAdapter adapter = (androidx.appcompat.app.ScreenListAdapter) owner;
                result = false;
                if (item1.getItemId() == R.id.action_excluir) {
                    IndexedCallback callback = (IndexedCallback) adapter.f;
                    callback.onIndexed(R.id.action_excluir, item);
                }
                break;
            }
            case 13: {
                ProdutoCursorAdapter adapter = (ProdutoCursorAdapter) owner;
                adapter.listener.onIndexed(item1.getItemId(), (Product) item);
                result = false;
                break;
            }
            // The salesperson callback is held in the adapter's activeFilter field, used here as
            // it stands.
            case 14: {
                SellerCursorAdapter adapter = (SellerCursorAdapter) owner;
                adapter.activeFilter.onIndexed(item1.getItemId(), (Salesperson) item);
                result = false;
                break;
            }
            // The adapter's dateFormat field is cast to IndexedCallback and receives every id with
            // the site-access entry.
            case 15: {
                OrderCursorAdapter adapter = (OrderCursorAdapter) owner;
                IndexedCallback callback = (IndexedCallback) adapter.dateFormat;
                callback.onIndexed(item1.getItemId(), (SiteAccess) item);
                result = false;
                break;
            }
            // Kinds 16 and 21 both forward through the RowCursorAdapter's filter field, with a
            // Wallet and a PriceTable respectively.
            case 16: {
                RowCursorAdapter adapter = (RowCursorAdapter) owner;
                adapter.filter.onIndexed(item1.getItemId(), (Wallet) item);
                result = false;
                break;
            }
            // Only item delete is passed on, to the adapter's salesRepository as an item
            // selection; the result is true only for that id.
            case 17: {
                OrderItemExpandableAdapter adapter = (OrderItemExpandableAdapter) owner;
                result = true;
                if (item1.getItemId() == R.id.action_venda_item_excluir) {
                    adapter.salesRepository.onItemSelected((DocumentItem) item);
                } else {
                    result = false;
                }
                break;
            }
            // Same rule as kind 17, but the listener is the adapter's data field cast to
            // ItemActionListener.
            case 18: {
                result = true;
                MultiTypeAdapter adapter = (MultiTypeAdapter) owner;
                if (item1.getItemId() == R.id.action_venda_item_excluir) {
                    ItemActionListener actionListener = (ItemActionListener) adapter.data;
                    actionListener.onItemSelected((DocumentItem) item);
                } else {
                    result = false;
                }
                break;
            }
            case 19: {
                RowAdapter2 adapter = (RowAdapter2) owner;
                // The helper is fetched before the id is known; only the delete branch hands it
                // on.
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(adapter.context);
                result = true;
                switch (item1.getItemId()) {
                    // Alteration is gated by SalesUtils.checkAccessBlocked with the PERM_CAD_FLEX
                    // key. When access is blocked no dialog opens, yet result stays true, so the
                    // click still counts as handled.
                    case R.id.action_flex_alterar: {
                        Installment2 installment = (Installment2) item;
                        if (!SalesUtils.checkAccessBlocked((Activity) adapter.context, "PERM_CAD_FLEX")) {
                            final AlertDialog.Builder builder;
                            final View dialogView;
                            EditText txtFlexDsFlex;
                            DateDisplayPicker txtFlexDesde;
                            DateDisplayPicker txtFlexAte;
                            EditText txtFlexVlrCredito;
                            EditText txtFlexPercMin;
                            builder = new AlertDialog.Builder(adapter.context);
                            // The dialog layout is inflated with a null parent, so it gets no
                            // layout params from a container.
                            dialogView = ((Activity) adapter.context).getLayoutInflater().inflate(R.layout.activity_dialog_flex, null);
                            builder.setView(dialogView);
                            builder.setTitle("Flex");
                            txtFlexDsFlex = (EditText)dialogView.findViewById(R.id.txt_flex_ds_flex);
                            txtFlexDesde = (DateDisplayPicker)dialogView.findViewById(R.id.txt_flex_desde);
                            txtFlexAte = (DateDisplayPicker)dialogView.findViewById(R.id.txt_flex_ate);
                            txtFlexVlrCredito = (EditText)dialogView.findViewById(R.id.txt_flex_vlr_credito);
                            txtFlexPercMin = (EditText)dialogView.findViewById(R.id.txt_flex_perc_min);
                            // The dialog is prefilled from the selected entry. The two numbers are
                            // written with String.valueOf, so they appear in Java's default text
                            // form, and the dates come from the value held in principal and
                            // fees.
                            txtFlexDsFlex.setText(installment.label);
                            txtFlexDesde.setDate((Date) installment.principal.value, (Activity) adapter.context);
                            txtFlexAte.setDate((Date) installment.fees.value, (Activity) adapter.context);
                            txtFlexVlrCredito.setText(String.valueOf(installment.baseValue));
                            txtFlexPercMin.setText(String.valueOf(installment.interestValue));
                            // Nothing is saved until OK is pressed. SaveFilterDialogListener then reads
                            // the edited fields, while cancel discards the changes.
                            builder.setPositiveButton(android.R.string.ok, new SaveFilterDialogListener((HomeLstFlexActivity) adapter.context, installment, txtFlexDsFlex, txtFlexDesde, txtFlexAte, txtFlexVlrCredito, txtFlexPercMin));
                            builder.setNegativeButton(android.R.string.cancel, null);
                            builder.show();
                            // Ends the case from inside the if. The following break covers the
                            // blocked path, so both paths leave the inner switch.
                            break;
                        }
                        break;
                    }
                    // Deletion goes through a confirmation. DeleteConfirmListener receives this
                    // handler, the helper and the entry, and nothing is removed unless OK is
                    // pressed.
                    case R.id.action_flex_excluir: {
                        new AlertDialog.Builder(adapter.context)
                                .setTitle(VMApp.instance.getString(R.string.excluir_flex))
                                .setMessage(VMApp.instance.getString(R.string.deseja_excluir_o_flex))
                                .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this, dbHelper, (Installment2) item, 1))
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                        break;
                    }
                    // Unrecognised ids leave the flex entry untouched and report the click as not
                    // handled.
                    default: {
                        result = false;
                        break;
                    }
                }
                break;
            }
            // Only catalogue delete is handled, through a confirmation whose OK listener gets this
            // handler, the helper and the document settings. Other ids return false.
            case 20: {
                result = true;
                MultiTypeAdapter adapter = (MultiTypeAdapter) owner;
                DatabaseHelper dbHelper = DatabaseHelper.getInstance((Context) adapter.context);
                if (item1.getItemId() == R.id.action_le_excluir) {
                    new AlertDialog.Builder((Context) adapter.context)
                            .setTitle(VMApp.instance.getString(R.string.excluir_catalogo))
                            .setMessage(VMApp.instance.getString(R.string.deseja_excluir_o_catalogo))
                            .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this, dbHelper, (DocumentSettings) item, 2))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                } else {
                    result = false;
                }
                break;
            }
            case 21: {
                RowCursorAdapter adapter = (RowCursorAdapter) owner;
                adapter.filter.onIndexed(item1.getItemId(), (PriceTable) item);
                result = false;
                break;
            }
            // Forwards every id with the sales order to the summary adapter's listener.
            case 22: {
                SummaryAdapter adapter = (SummaryAdapter) owner;
                adapter.listener.onIndexed(item1.getItemId(), (SalesOrder2) item);
                result = false;
                break;
            }
            // Mirrors the onClick default: the same listener is used, but the row object is cast
            // to Installment, so a kind outside 0 to 22 must carry an installment.
            default: {
                SummaryAdapter adapter = (SummaryAdapter) owner;
                adapter.listener.onIndexed(item1.getItemId(), (Installment) item);
                result = false;
                break;
            }
        }
        // Every branch sets result before breaking, so the returned value is always the one chosen
        // in the matched case.
        return result;
    }
}
