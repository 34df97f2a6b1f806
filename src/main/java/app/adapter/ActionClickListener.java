/*
 * Routes the clicks of many screens' bottom sheets, floating menus and links to the work they
 * stand for, chosen first by kind and then by the clicked view's id. kind decides how target and
 * data are cast, so a listener built with a kind that does not match its target's class throws a
 * ClassCastException on its first click. Most sheet branches dismiss their sheet first and then
 * hand off to a shared helper for orders, account entries, periods, route stops or load items.
 * Work that changes stored data ends in onValue, either directly or through dialogs and helpers
 * that are given this listener, and onValue picks the reload method by the target's runtime class.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.map.MapsActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.CartPedidosActivity;
import com.lannotro.vendas.drawer.FinanTitulosEfetuadosPendentesActivity;
import com.lannotro.vendas.drawer.FinanVendasActivity;
import com.lannotro.vendas.drawer.HomeCaixaDiarioActivity;
import com.lannotro.vendas.drawer.HomeCartoesDespesasActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;
import com.lannotro.vendas.drawer.HomeLancSubCategoriasActivity;
import com.lannotro.vendas.drawer.HomeLstLancSinteticoCategor;
import com.lannotro.vendas.drawer.HomeLstRotasItensActivity;
import com.lannotro.vendas.drawer.HomeReceitasDespesasActivity;
import com.lannotro.vendas.drawer.HomeSonhosLancActivity;
import com.lannotro.vendas.drawer.UltimosLancamentosActivity;
import com.lannotro.vendas.finan.FinanView19ReceitasEfetuadas;

import java.util.ArrayList;
import java.util.Locale;

import app.broadcast.LocalBroadcast;
import app.db.CargaItem2;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.OrderRecord;
import app.db.SalesOrder;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.permission.PermissionUtils;
import app.report.StartFragment;
import app.ui.CargaFragment;
import app.ui2.PdfShareUtils;
import app.ui3.LancamentoDialog;
import app.ui4.ValueBinding;

/**
 * The buttons of the bottom sheets, floating buttons and links of many screens. kind says whose
 * buttons they are; target is the screen and data the row (or view) that the buttons act on. A
 * button is told apart by its view id. Work that changes data reloads the screen through onValue.
 */
public final class ActionClickListener implements View.OnClickListener, ValueCallback, ItemCallback {
    /**
     * Picks the branch in onClick; kinds run from 0 to 29 but 15 has no case, so it falls to the
     * empty default like any other unknown number and a click does nothing.
     */
    public final int kind;
    /**
     * The screen, fragment, adapter or card that the buttons belong to; onValue uses its class to
     * choose the reload.
     */
    public final Object target;
    /**
     * Depending on kind, this is the row that the buttons act on or a view, such as the floating
     * menu or the back-to-now link.
     */
    public final Object data;

    /**
     * Only stores the three references; nothing is cast or read until the first click.
     */
    public ActionClickListener(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    /** The extra button of an event dialog opens the order that the event was made for. */
    public ActionClickListener(Activity activity, SalesOrder order) {
        // Kind 24 has its own branch, which opens the order without checking the view id.
        this(24, activity, order);
    }

    @Override
    public void onClick(View view) {
        // Read once and compared against R.id values in the sheet branches, so after its sheet
        // closes, a button whose id matches no branch does nothing.
        final int id = view.getId();
        switch (kind) {
            // Kinds 0 and 1 ignore the view id: any click on the avatar hands the row to the
            // adapter's host.
            case 0:
            case 1: {
                // The avatar of a RowAdapter row (contacts, e-mail groups): the screen shows the
                // row's history.
                ((RowAdapter) target).host.onObject(data);
                return;
            }
            case 24: {
                openOrder((Activity) target, (SalesOrder) data);
                return;
            }
            case 2: {
                // New event on the calendar
                ((FloatingActionMenu) data).a(true);
                ((app.report.CalendarFragment) target).onDateSet(null, java.util.Calendar.getInstance());
                return;
            }
            // Three screens share this branch because each one first calls the floating menu and
            // then does a single action of its own, chosen by kind.
            case 3:
            case 16:
            case 19: {
                ((FloatingActionMenu) data).a(true);
                if (kind == 16) {
                    ((HomeLancSubCategoriasActivity) target).generateReport();
                } else if (kind == 19) {
                    ((HomeLstLancSinteticoCategor) target).openEntryForm();
                } else {
                    // On the orders cart, the videos button hides for good, while the intro layout
                    // switches between shown and gone on each click.
                    CartPedidosActivity activity = (CartPedidosActivity) target;
                    activity.videosButton.setVisibility(View.GONE);
                    activity.introLayout.setVisibility(activity.introLayout.getVisibility() == View.VISIBLE
                            ? View.GONE : View.VISIBLE);
                }
                return;
            }
            // Kind 4 is the cart's order sheet and kind 7 the sales screen's row sheet; they
            // differ only in which sheet is dismissed, and orderAction does the rest.
            case 4:
            case 7: {
                Activity activity = (Activity) target;
                if (kind == 4) {
                    ((CartPedidosActivity) activity).sheet.dismiss();
                } else {
                    ((FinanVendasActivity) activity).rowActionsSheet.dismiss();
                }
                orderAction(activity, id, (SalesOrder) data);
                return;
            }
            case 5:
            case 6: {
                // Kind 5 is the payment summary sheet, where data is a Settlement, and kind 6 is
                // the exportSheet, where data is a PaymentTitle; the sheet is dismissed before the
                // id is checked.
                FinanTitulosEfetuadosPendentesActivity activity = (FinanTitulosEfetuadosPendentesActivity) target;
                if (kind == 5) {
                    activity.summarySheet.dismiss();
                } else {
                    activity.exportSheet.dismiss();
                }
                if (kind == 5) {
                    app.db.Settlement payment = (app.db.Settlement) data;
                    if (id == R.id.btn_sheet_ver_parcela) {
                        // The title that the payment settled, with its payments
                        app.db.PaymentTitle title = DatabaseHelper.getInstance(activity).loadTitle(payment.chargeId);
                        ((AlertDialog) new app.tips.AppHelper(activity, title).context).show();
                    } else if (id == R.id.btn_sheet_imprimir_recibo) {
                        // u2_2 is given a one-element list that holds this payment's settlement
                        // id.
                        ArrayList<Long> ids = new ArrayList<>();
                        ids.add(payment.settlementId);
                        new androidx.appcompat.widget.u2_2(activity, ids).s();
                    } else if (id == R.id.btn_sheet_baixa_excluir) {
                        // The anonymous listener passes whatever object confirmDelete completes
                        // with on to onValue, which reloads the titles.
                        com.lannotro.vendas.drawer.TitulosBaixas2Activity.confirmDelete(activity, payment, new callbacks.ObjectListener() {
                            @Override
                            public void onComplete(Object object) {
                                onValue(object);
                            }
                        });
                    }
                } else if (id == R.id.btn_sheet_titulo_excluir) {
                    app.db.PaymentTitle title = (app.db.PaymentTitle) data;
                    // PendingTitlesCallback is handed this listener together with the screen and
                    // the title.
                    HomeReceitasDespesasActivity.excluirTitulo(activity, title,
                            new app.report.PendingTitlesCallback(this, activity, title));
                } else if (id == R.id.btn_sheet_mover_conta) {
                    // The chosen account goes to the callback, which asks how to move the title.
                    app.db.PaymentTitle title = (app.db.PaymentTitle) data;
                    HomeReceitasDespesasActivity.showContaPicker(activity, new AccountGroups(""), title.getConta(),
                            new app.report.PendingTitlesCallback(this, activity, title));
                } else if (id == R.id.btn_sheet_titulo_pagar) {
                    // settleTitles takes a list, so the single title is wrapped; the current time
                    // is passed as the date, and onValue reloads right after the call.
                    ArrayList<app.db.PaymentTitle> titles = new ArrayList<>();
                    titles.add((app.db.PaymentTitle) data);
                    FinanTitulosEfetuadosPendentesActivity.settleTitles(activity, 0, new java.util.Date(), titles);
                    onValue(data);
                } else if (id == R.id.btn_sheet_pagamentos) {
                    // The payments of the title
                    ((AlertDialog) new app.tips.AppHelper(activity, (app.db.PaymentTitle) data).context).show();
                } else if (id == R.id.btn_agendar) {
                    // Stores the inverse of the title's flag and reloads the list
                    new app.report.DialogClickListener(4, this, data).onClick(null, 0);
                } else if (id != R.id.btn_parcelas) {
                    // Edit, duplicate, slip, voucher and the shares do as on the expected titles list.
                    new com.lannotro.vendas.drawer.TituloSheetListener(activity, (app.db.PaymentTitle) data).onClick(view);
                }
                return;
            }
            case 8: {
                // The daily cash sheet's data is the Transaction2 itself, with no ValueBinding to
                // unwrap.
                HomeCaixaDiarioActivity activity = (HomeCaixaDiarioActivity) target;
                activity.actionSheet.dismiss();
                entryAction(activity, id, (Transaction2) data);
                return;
            }
            case 9:
            case 10: {
                // Kind 9 is the card sheet, where period buttons filter by days and any other
                // button filters by account; kind 10 is the entry sheet, whose row is unwrapped
                // from its ValueBinding.
                HomeCartoesDespesasActivity activity = (HomeCartoesDespesasActivity) target;
                if (kind == 9) {
                    activity.cartaoSheet.dismiss();
                    if (!periodAction(id, activity)) {
                        activity.filtrarPorConta();
                    }
                } else {
                    activity.contaSheet.dismiss();
                    entryAction(activity, id, ((ValueBinding) data).owner);
                }
                return;
            }
            case 11:
            case 12: {
                HomeContasLancActivity activity = (HomeContasLancActivity) target;
                if (kind == 11) {
                    activity.menuSheet.dismiss();
                    // Income and expense share one call; the flag is true only for the income
                    // button.
                    if (id == R.id.btn_lanc_lancar_receita || id == R.id.btn_lanc_lancar_despesa) {
                        activity.requestLancReport(id == R.id.btn_lanc_lancar_receita);
                    } else if (id == R.id.btn_lanc_lancar_transferir) {
                        // Helper kind 23 belongs to this screen, while HomeContasLancActivity2
                        // passes 24.
                        openTransfer(activity, activity.conta, 23);
                    } else if (!periodAction(id, activity)) {
                        activity.filterByConta();
                    }
                } else {
                    activity.lancSheet.dismiss();
                    entryAction(activity, id, ((ValueBinding) data).owner);
                }
                return;
            }
            case 13:
            case 14: {
                HomeContasLancActivity2 activity = (HomeContasLancActivity2) target;
                // Checked before kind, so the floating menu's button acts the same under kind 13
                // and kind 14.
                if (data instanceof FloatingActionMenu) {
                    // The transfer button of the floating menu: as the sheet's transfer.
                    ((FloatingActionMenu) data).a(true);
                    openTransfer(activity, activity.conta, 24);
                } else if (kind == 13) {
                    activity.lancSheet.dismiss();
                    entryAction(activity, id, ((ValueBinding) data).owner);
                } else {
                    activity.contasSheet.dismiss();
                    if (!periodAction(id, activity)) {
                        activity.filterByConta();
                    }
                }
                return;
            }
            case 17: {
                HomeLancSubCategoriasActivity activity = (HomeLancSubCategoriasActivity) target;
                activity.navSheet.dismiss();
                entryAction(activity, id, (Transaction2) data);
                return;
            }
            case 18: {
                // Without an e-mail account set up, the tip opens the e-mail settings.
                Activity activity = (Activity) target;
                activity.startActivity(new Intent(activity, com.lannotro.vendas.drawer.HomeListasEnvioActivity.class));
                return;
            }
            case 20: {
                HomeLstRotasItensActivity activity = (HomeLstRotasItensActivity) target;
                activity.bottomSheet.dismiss();
                routeAction(activity, id, (OrderRecord) data);
                return;
            }
            case 21: {
                HomeReceitasDespesasActivity activity = (HomeReceitasDespesasActivity) target;
                activity.navSheet.dismiss();
                entryAction(activity, id, (Transaction2) data);
                return;
            }
            case 22: {
                // The account and period sheet of the goal entries
                HomeSonhosLancActivity activity = (HomeSonhosLancActivity) target;
                activity.dateSheet.dismiss();
                if (!periodAction(id, activity)) {
                    activity.filterByConta();
                }
                return;
            }
            case 23: {
                HomeSonhosLancActivity activity = (HomeSonhosLancActivity) target;
                activity.navigationSheet.dismiss();
                entryAction(activity, id, ((ValueBinding) data).owner);
                return;
            }
            case 25: {
                // Back to the current month
                StartFragment fragment = (StartFragment) target;
                // The month is aligned to now and saved before the link hides and the groups
                // reload, so the reload sees the current month.
                fragment.monthHelper.alignToNow();
                fragment.monthHelper.savePrefs();
                ((View) data).setVisibility(View.GONE);
                AccountGroups.reloadDefaultGroup();
                return;
            }
            case 26: {
                UltimosLancamentosActivity activity = (UltimosLancamentosActivity) target;
                entryAction(activity, id, (Transaction2) data);
                return;
            }
            case 27: {
                // The paid ("QT") or open ("AB") titles of the card's type, group, seller and period
                FinanView19ReceitasEfetuadas card = (FinanView19ReceitasEfetuadas) target;
                // The card's own context is cast to an Activity to start the list screen.
                Activity activity = (Activity) card.getContext();
                AccountGroups groups = card.configStore.configStore.getAccountGroups();
                CalendarPeriod period = card.configStore.actions.getPeriod();
                Intent intent = new Intent(activity, FinanTitulosEfetuadosPendentesActivity.class);
                // The status string is the data this listener was built with.
                intent.putExtra("status", (String) data);
                intent.putExtra("tipo", card.tipoOperacao);
                intent.putExtra("grupo", groups.currentGroup);
                intent.putExtra("idvendedor", groups.sellerId);
                // The period mode and the period's current instant in milliseconds open the list
                // on the same period the card shows.
                intent.putExtra("navmode", period.mode);
                intent.putExtra("timeinmillis", period.current.getTimeInMillis());
                activity.startActivity(intent);
                return;
            }
            case 28: {
                // The sheet of a load item (CargaFragment.NavigationSheet)
                CargaFragment fragment = (CargaFragment) target;
                fragment.navSheet.dismiss();
                cargaAction(fragment, id, (CargaItem2) data);
                return;
            }
            case 29: {
                // Edit and share of a cart row go to the adapter's callback, as its menu does.
                app.ui.CursorRowAdapter3 adapter = (app.ui.CursorRowAdapter3) target;
                // With a null callback the click does nothing.
                if (adapter.callback != null) {
                    adapter.callback.onIndexed(id, data);
                }
                return;
            }
            default:
        }
    }

    /**
     * Only the order id is passed; request code 1 lets the caller's onActivityResult see when the
     * order screen returns.
     */
    private static void openOrder(Activity activity, SalesOrder order) {
        Intent intent = PdfShareUtils.createPedidoIntent(activity);
        intent.putExtra("idpedido", order.id);
        activity.startActivityForResult(intent, 1);
    }

    /** Edit, print and delete of an order row. */
    private void orderAction(final Activity activity, int id, final SalesOrder order) {
        // Edit and pay both open the same order screen.
        if (id == R.id.btn_alterar || id == R.id.btn_pagar) {
            openOrder(activity, order);
        } else if (id == R.id.btn_imprimir) {
            PermissionUtils.printOrder(activity, order, false, null);
        } else if (id == R.id.btn_excluir) {
            // The order is removed only on OK, and onValue then reloads the owner screen; cancel
            // leaves it untouched.
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.excluir))
                    .setMessage(activity.getString(R.string.deseja_excluir))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        DatabaseHelper.getInstance(activity).removeOrder(order.id);
                        onValue(order);
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /** A transfer out of the account into the account picked in the dialog, which the transfer helper (ReportHelper 23/24) stores as the pair of entries. */
    private void openTransfer(Activity activity, Conta conta, int helperKind) {
        // A new entry of kind R and type TRANSF, with no id, carries the transfer through the
        // dialog.
        Transaction2 transfer = new Transaction2();
        transfer.kind = "R";
        transfer.type = "TRANSF";
        LancamentoDialog dialog = new LancamentoDialog(activity, transfer, this);
        // The dialog keeps the helper, built with the source account and helperKind, in tagHolder.
        dialog.tagHolder = new app.ui3.ReportHelper(activity, conta, DatabaseHelper.getInstance(activity), helperKind, false);
        ArrayList<Conta> others = DatabaseHelper.getInstance(activity).loadContas();
        // The source account is filtered out by id so it cannot be picked as the destination; with
        // a single account the picker gets an empty list.
        others.removeIf(other -> other.id == conta.id);
        dialog.showContas(others);
        dialog.showDialog();
    }

    /** Edit, duplicate, move, reconcile, reverse and delete of an account entry. */
    private void entryAction(Activity activity, int id, Transaction2 entry) {
        // A null entry turns every button into a no-op.
        if (entry == null) {
            return;
        }
        DatabaseHelper db = DatabaseHelper.getInstance(activity);
        // Edit and view-title open the same dialog on the entry as it is held in memory.
        if (id == R.id.btn_lanan_alterar || id == R.id.btn_alterar_lanc || id == R.id.btn_ver_titulo) {
            new LancamentoDialog(activity, entry, this).showDialog();
        } else if (id == R.id.btn_lanan_duplicar) {
            // The copy comes from the stored entry, loaded by syncId, and its syncId is set to 0,
            // so the dialog holds an entry without the original's id.
            Transaction2 copy = db.loadLancamento(entry.syncId).copy();
            copy.syncId = 0;
            new LancamentoDialog(activity, copy, this).showDialog();
        } else if (id == R.id.btn_lanc_excluir) {
            HomeReceitasDespesasActivity.excluirLancamento(activity, entry, this);
        } else if (id == R.id.btn_lanan_mover) {
            // Copies captured by the lambda, which runs only once an account has been picked.
            final Activity screen = activity;
            final Transaction2 moved = entry;
            HomeReceitasDespesasActivity.showContaPicker(activity, new AccountGroups(""), db.findConta(entry.companyId),
                    conta -> HomeReceitasDespesasActivity.moverLancamentoParaConta(screen, (Conta) conta, moved, this));
        } else if (id == R.id.btn_lanc_lancar_conciliar) {
            // Flips between S and N; any value other than S, null included, becomes S.
            entry.conciliated = "S".equals(entry.conciliated) ? "N" : "S";
            db.saveInTransaction(entry);
            onValue(entry);
        } else if (id == R.id.btn_lanc_lancar_estornar) {
            // The reversal is created from the entry, and the screen reloads with the original
            // entry passed to onValue.
            db.createEstorno(entry);
            onValue(entry);
        }
    }

    /** The period buttons of an account sheet; false when the button is no period button. */
    private static boolean periodAction(int id, Activity activity) {
        // Maps the three period buttons to a day count: today is 0, then 7 and 30.
        int days;
        if (id == R.id.btn_lanc_lancar_hoje) {
            days = 0;
        } else if (id == R.id.btn_lanc_lancar_7_dias) {
            days = 7;
        } else if (id == R.id.btn_lanc_lancar_30_dias) {
            days = 30;
        } else {
            return false;
        }
        // The count goes to whichever of the four account screens this is; on any other activity
        // nothing is filtered, yet true is still returned, so the caller skips its account filter.
        if (activity instanceof HomeContasLancActivity) {
            ((HomeContasLancActivity) activity).filterByDateOffset(days);
        } else if (activity instanceof HomeContasLancActivity2) {
            ((HomeContasLancActivity2) activity).filterByDays(days);
        } else if (activity instanceof HomeCartoesDespesasActivity) {
            ((HomeCartoesDespesasActivity) activity).filtrarPorDias(days);
        } else if (activity instanceof HomeSonhosLancActivity) {
            ((HomeSonhosLancActivity) activity).filterByDays(days);
        }
        return true;
    }

    /** The navigation sheet of a route stop. */
    private void routeAction(HomeLstRotasItensActivity activity, int id, OrderRecord item) {
        // Coordinates are used when either one is non-zero, formatted with Locale.US so the
        // decimal separator is a dot, e.g. -23.5 and -46.6 give -23.500000,-46.600000; only 0,0
        // falls back to the customer's URI-encoded address.
        String place = item.latitude != 0 || item.longitude != 0
                ? String.format(Locale.US, "%f,%f", item.latitude, item.longitude)
                : Uri.encode(HomeLstRotasItensActivity.formatAddress(Company.findById(item.companyId)));
        if (id == R.id.btn_navegar_ate_local) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + place)));
        } else if (id == R.id.btn_navegar_ate_local_waze) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://waze.com/ul?q=" + place + "&navigate=yes")));
        } else if (id == R.id.btn_navegar_ver_no_mapa) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + place)));
        } else if (id == R.id.btn_navegar_ver_streetview) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:cbll=" + place)));
        } else if (id == R.id.btn_navegar_lancar_venda) {
            // The saved order comes back to onActivityResult (456), which opens it.
            Intent intent = PdfShareUtils.createPedidoIntent(activity);
            intent.putExtra("idempresa", item.companyId);
            activity.startActivityForResult(intent, 456);
        } else if (id == R.id.btn_navegar_imprimir && item.orderId > 0) {
            PermissionUtils.printOrder(activity, DatabaseHelper.getInstance(activity).loadOrder(item.orderId, null), false, null);
        } else if (id == R.id.btn_navegar_redefinir) {
            // The picked position comes back to onActivityResult (5005) with the row's position.
            Intent intent = new Intent(activity, MapsActivity.class);
            intent.putExtra("GPS_LAT", item.latitude);
            intent.putExtra("GPS_LNG", item.longitude);
            intent.putExtra("ID", item.id);
            intent.putExtra("TITULO", item.title);
            intent.putExtra("POS", item.version);
            activity.startActivityForResult(intent, 5005);
        } else if (id == R.id.btn_navegar_apagar_localizacao) {
            // With both set to zero, later navigation from this stop falls back to the customer's
            // address.
            item.latitude = 0;
            item.longitude = 0;
            // MultiListener kind 0 receives the changed item, as it does for the finish and notes
            // buttons.
            new app.report.MultiListener(activity, 0).onRecord(item);
        } else if (id == R.id.btn_navegar_finalizar) {
            // Toggles the visit; visited must not be null, since equals is called on it. Finishing
            // stamps completedAt with a new DateValue(2), and reopening clears it.
            boolean finish = !item.visited.equals("S");
            item.visited = finish ? "S" : "N";
            item.completedAt = finish ? new app.ui2.DateValue(2) : app.ui2.DateValue.empty();
            new app.report.MultiListener(activity, 0).onRecord(item);
        } else if (id == R.id.btn_navegar_mudar_obs) {
            // The buttons are joined after show, so that a wrong time keeps the editor open.
            app.ui2.RouteItemDialog editor = new app.ui2.RouteItemDialog(activity, item, new app.report.MultiListener(activity, 0));
            AlertDialog dialog = (AlertDialog) editor.dialog;
            dialog.show();
            // Replacing the button listeners after show stops the dialog from dismissing on its
            // own when a button is tapped.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((View.OnClickListener) editor.adapter);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener((View.OnClickListener) editor.source);
        } else if (id == R.id.btn_navegar_promissoria && item.orderId > 0) {
            // BackgroundTask runs on the stop's order, loaded by id.
            new BackgroundTask(activity, DatabaseHelper.getInstance(activity).loadOrder(item.orderId, null)).execute();
        } else if (id == R.id.btn_navegar_recebimento) {
            // The customer's installments, whose payments give the receipt.
            new app.ui3.MenuClickListener(1, item.companyId, activity).onClick(null);
        } else if (id == R.id.btn_navegar_excluir) {
            // BloquearListener kind 1 does the deletion, and only after OK.
            new AlertDialog.Builder(activity).setTitle(R.string.excluir).setMessage(R.string.deseja_apagar_o_item)
                    .setPositiveButton(android.R.string.ok, new app.report.BloquearListener(1, activity, item))
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    /** The sheet of a load item: map, location, order and removal from the load. */
    private static void cargaAction(CargaFragment fragment, int id, CargaItem2 item) {
        Activity activity = fragment.getActivity();
        DatabaseHelper db = DatabaseHelper.getInstance(activity);
        // The map buttons need only the item, so they run before the order is loaded; every other
        // button needs the order and is dropped when the order is missing.
        if (id == R.id.btn_navegar_ate_local) {
            CargaFragment.openMaps(fragment, 1, item);
            return;
        } else if (id == R.id.btn_navegar_ver_no_mapa) {
            CargaFragment.openMaps(fragment, 0, item);
            return;
        }
        SalesOrder order = db.loadOrder(item.orderId, null);
        if (order == null) {
            return;
        }
        if (id == R.id.btn_navegar_redefinir) {
            // The picked position comes back to CargaFragment.onActivityResult (5005), which saves
            // it on the customer.
            app.db.Company customer = db.getEmpresa(order.companyId);
            Intent intent = new Intent(activity, MapsActivity.class);
            // A missing customer gives 0,0 and an empty title instead of failing.
            intent.putExtra("GPS_LAT", customer == null ? 0.0 : customer.gpsLat);
            intent.putExtra("GPS_LNG", customer == null ? 0.0 : customer.gpsLng);
            intent.putExtra("ID", order.companyId);
            intent.putExtra("TITULO", customer == null ? "" : customer.nameOrDefault());
            fragment.startActivityForResult(intent, 5005);
        } else if (id == R.id.btn_navegar_apagar_localizacao) {
            // The location is cleared on the customer, not on the load item, and the load screens
            // are told to refresh by a local broadcast.
            db.updateGps(0.0, 0.0, order.companyId);
            LocalBroadcast.getInstance(activity).sendBroadcast(new Intent("com.lannotro.vendas.UPDATE_CARGAS"));
        } else if (id == R.id.btn_navegar_abrir) {
            openOrder(activity, order);
        } else if (id == R.id.btn_navegar_excluir) {
            // The order leaves the load and is free for another one.
            db.getWritableDatabase().delete("cargas_itens", "idcargaitem=?", new String[]{String.valueOf(item.id)});
            db.updateOrderShipment(item.orderId, 0L, 0L);
            LocalBroadcast.getInstance(activity).sendBroadcast(new Intent("com.lannotro.vendas.UPDATE_CARGAS"));
        } else if (id == R.id.btn_navegar_imprimir) {
            PermissionUtils.printOrder(activity, order, false, null);
        } else if (id == R.id.btn_navegar_recebimento) {
            new app.ui3.MenuClickListener(1, order.companyId, activity).onClick(null);
        }
    }

    /** Changed data: the screen that owns the buttons reloads. */
    @Override
    public void onValue(Object value) {
        // Every screen first reloads the default account group; a target of any class not listed
        // below gets only this.
        AccountGroups.reloadDefaultGroup();
        Object screen = target;
        // Each class is tested in turn with instanceof; the route screen is recreated instead of
        // reloading a list.
        if (screen instanceof CartPedidosActivity) {
            ((CartPedidosActivity) screen).refreshList();
        } else if (screen instanceof FinanVendasActivity) {
            ((FinanVendasActivity) screen).reloadData();
        } else if (screen instanceof FinanTitulosEfetuadosPendentesActivity) {
            ((FinanTitulosEfetuadosPendentesActivity) screen).reloadTitles();
        } else if (screen instanceof HomeCaixaDiarioActivity) {
            ((HomeCaixaDiarioActivity) screen).reloadEntries();
        } else if (screen instanceof HomeCartoesDespesasActivity) {
            ((HomeCartoesDespesasActivity) screen).recarregarLancamentos();
        } else if (screen instanceof HomeContasLancActivity) {
            ((HomeContasLancActivity) screen).reloadLancamentos();
        } else if (screen instanceof HomeContasLancActivity2) {
            ((HomeContasLancActivity2) screen).loadLancamentos();
        } else if (screen instanceof HomeLancSubCategoriasActivity) {
            ((HomeLancSubCategoriasActivity) screen).loadList();
        } else if (screen instanceof HomeSonhosLancActivity) {
            ((HomeSonhosLancActivity) screen).reloadList();
        } else if (screen instanceof HomeReceitasDespesasActivity) {
            ((HomeReceitasDespesasActivity) screen).loadLancamentos();
        } else if (screen instanceof UltimosLancamentosActivity) {
            ((UltimosLancamentosActivity) screen).loadLancamentos();
        } else if (screen instanceof HomeLstRotasItensActivity) {
            ((HomeLstRotasItensActivity) screen).recreate();
        }
    }

    @Override
    public void onItem(Transaction2 item) {
        // Items from an ItemCallback reload the screen the same way as values.
        onValue(item);
    }
}
