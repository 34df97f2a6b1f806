/*
 * Dispatches a click to one of many behaviours chosen by kind, each acting on target cast to the
 * type that kind expects. Kinds 9 to 14 and 16 to 19 build a SyncJobList from a record's job tags
 * and id and enqueue it; the others launch screens, refresh or collapse finance panels, move a
 * period to now and notify the view manager's observers, toggle a home-screen shortcut, open a
 * transmit confirmation for selected jobs or stock items, dismiss dialogs or clear search fields.
 * A kind outside 0 to 28 opens a numeric keypad for the interest calculator. The target must hold
 * the type its kind casts to, or the click throws ClassCastException.
 */
package app.finan.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.actions.TransmitAction;
import app.report.BaixaController;
import app.report.BoletoGenerator;
import app.report.MultiPurposeTask;
import app.report.OrderUtils;
import app.report.SyncJobList;
import app.report.YoutubeHelper;
import app.sales.callback.ApiRequestFactory;
import app.db.Brand;
import app.db.Cart;
import app.db.Category2;
import app.db.Company;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.Product;
import app.db.SalesOrder;
import app.db.Salesperson;
import app.db.Settings;
import app.dialog.DialogHolder;
import app.drawer.handlers.ShortcutItem;
import app.sync.LicenseSyncTask;
import app.sync.PublishDialog;
import app.tips.AppHelper;
import app.ui2.PdfShareUtils;
import app.ui2.RouteItemDialog;
import app.ui2.SalesUtils;
import app.ui3.CalcInterestDialog;
import app.ui3.NumpadDialog;

import com.lannotro.vendas.ComprarGlobalActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeCartoesActivity;
import com.lannotro.vendas.finan.FinanView115LembretesSlide;
import com.lannotro.vendas.finan.FinanView18AdMob;
import com.lannotro.vendas.finan.FinanView19ReceitasEfetuadas;
import com.lannotro.vendas.finan.FinanView2ReceitaDesdespesaCartaoGrafico;
import com.lannotro.vendas.finan.FinanView6VendasMesGrafico;
import com.lannotro.vendas.finan.FinanViewBase;
import com.lannotro.vendas.pedido.MenuButtonView;
import com.lannotro.vendas.reminder.AppLinkActivity;
import com.lannotro.vendas.sync.ProtoJobsActivity;
import com.lannotro.vendas.sync.TxEstoqueActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Values 0 to 28 select their own case; any other value, negative ones included, reaches the
     * default keypad branch.
     */
    public final int kind;
    /**
     * Public and reassignable; the one-argument constructor leaves it null, so a kind that reads
     * it needs it assigned before a click.
     */
    public Object target;

    public ActionClickListener2(int kind) {
        this.kind = kind;
    }

    public ActionClickListener2(Object holder, int kind) {
        this.kind = kind;
        this.target = holder;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            // Both lookups go through the same FinanViewBase, since v is item.slide; the account
            // group and the calendar period reach HomeCartoesActivity as the extras grupo, navmode
            // and timeinmillis.
            case 0:
                ReminderCardItem item = (ReminderCardItem)this.target;
                FinanViewBase config = (FinanViewBase)item.slide.cardList.owner;
                AccountGroups groups = config.configStore.configStore.getGroups();
                FinanView115LembretesSlide v = item.slide;
                FinanViewBase config2 = (FinanViewBase)v.cardList.owner;
                CalendarPeriod period = config2.configStore.actions.getPeriod();
                Intent it = new Intent(v.getContext(), HomeCartoesActivity.class);
                it.putExtra("grupo", groups.currentGroup);
                it.putExtra("navmode", period.mode);
                it.putExtra("timeinmillis", period.current.getTimeInMillis());
                ((Activity)v.getContext()).startActivityForResult(it, 1);
                break;
            case 1:
                // The AdMob panel's context must be an Activity for ComprarGlobalActivity to be
                // started from it.
                OrderUtils.startActivityClass((Activity)((FinanView18AdMob)this.target).getContext(), ComprarGlobalActivity.class);
                break;
            case 2:
                ((FinanView19ReceitasEfetuadas)this.target).refresh();
                break;
            case 3:
                ((HeaderNavClickListener)this.target).nav.titleProvider.getNavigator().alignToNow();
                FinanViewBase base = ((HeaderNavClickListener)this.target).nav;
                base.titleProvider.getNavigator().savePrefs();
                FinanViewManager manager = base.configStore;
                manager.observable.notifyObservers();
                break;
            case 4:
                ((FinanView2ReceitaDesdespesaCartaoGrafico)this.target).refresh();
                break;
            case 5:
                ((HeaderClickListener)this.target).header.titleProvider.getNavigator().alignToNow();
                base = ((HeaderClickListener)this.target).header;
                base.titleProvider.getNavigator().savePrefs();
                manager = base.configStore;
                manager.observable.notifyObservers();
                break;
            case 6:
                ((FinanView6VendasMesGrafico)this.target).refresh();
                break;
            case 7:
                FinanViewBase panel = (FinanViewBase)this.target;
                // The stored value and the icon are read after setIsCollapsed, so they follow the
                // new state: an expanded panel clicked once is saved as S, gets img_collapse at
                // its end and hides ll_container; a second click saves N, shows img_expand and
                // shows the container again.
                panel.setIsCollapsed(!panel.collapsed);
                panel.configStore.putConfigValue(panel.viewId, "collapsed", panel.collapsed ? "S" : "N");
                boolean expand = !panel.collapsed;
                View arrow = panel.titleView;
                int color = PdfShareUtils.blueColor;
                Drawable d = arrow.getContext().getResources().
                        getDrawable(expand ? R.drawable.img_expand : R.drawable.img_collapse);
                ((TextView)panel.titleView).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, d, null);
                panel.findViewById(R.id.ll_container).setVisibility(panel.collapsed ? View.GONE : View.VISIBLE);
                break;
            case 8:
                ShortcutItem shortcutItem = (ShortcutItem)this.target;
                if (shortcutItem != null) {
                    // The shortcut set is the LinkedHashMap f of the item's screen holder; a
                    // present non-null key is removed and an absent key is added with the item as
                    // its value, so each click flips membership.
                    if (((LinkedHashMap)((com.bumptech.glide.ScreenHolder)shortcutItem.holder.owner).f).containsKey(shortcutItem.key)) {
                        if (shortcutItem.key != null) {
                            ((LinkedHashMap)((com.bumptech.glide.ScreenHolder)shortcutItem.holder.owner).f).remove(shortcutItem.key);
                        }
                    } else if (!((LinkedHashMap)((com.bumptech.glide.ScreenHolder)shortcutItem.holder.owner).f).containsKey(shortcutItem.key)) {
                        ((LinkedHashMap)((com.bumptech.glide.ScreenHolder)shortcutItem.holder.owner).f).put(shortcutItem.key, shortcutItem);
                    }
                    // Membership is checked again after the toggle, so the toast reports the new
                    // state: the added message when the key is now present, the removed message
                    // when it is not.
                    Toast.makeText(VMApp.currentApp.getApplicationContext(),
                            ((LinkedHashMap)((com.bumptech.glide.ScreenHolder)shortcutItem.holder.owner).f).containsKey(shortcutItem.key) ?
                                    VMApp.currentApp.getString(R.string.atalho_adicionado_a_tela_inicial) :
                                    VMApp.currentApp.getString(R.string.atalho_removido_da_tela_inicial), Toast.LENGTH_SHORT).show();
                }
                break;
            // Kinds 9 to 19, except 15, share one pattern: a fresh job list gets a job tag and the
            // record's id, then enqueueIfPending runs on it.
            case 9:
                SyncJobList useDefaultVersion = SyncJobList.createJobList();
                useDefaultVersion.addQueryParams("CAD_CART", String.valueOf(((Cart)this.target).cartId));
                useDefaultVersion.enqueueIfPending();
                break;
            case 10:
                useDefaultVersion = SyncJobList.createJobList();
                useDefaultVersion.addQueryParams("CAD_CATEGORIA", String.valueOf(((Category2)this.target).categoryId));
                useDefaultVersion.enqueueIfPending();
                break;
            case 11:
                useDefaultVersion = SyncJobList.createJobList();
                useDefaultVersion.addQueryParams("CAD_COND_PAGTO", String.valueOf(((PaymentTerms)this.target).id));
                useDefaultVersion.enqueueIfPending();
                break;
            case 12:
                useDefaultVersion = SyncJobList.createJobList();
                useDefaultVersion.addQueryParams("CAD_EMPRESA", String.valueOf(((Company)this.target).idEmpresa));
                useDefaultVersion.enqueueIfPending();
                break;
            case 13:
                useDefaultVersion = SyncJobList.createJobList();
                useDefaultVersion.addQueryParams("CAD_COBRANCA", String.valueOf(((PaymentMethod)this.target).paymentId));
                useDefaultVersion.enqueueIfPending();
                break;
            case 14:
                useDefaultVersion = SyncJobList.createJobList();
                useDefaultVersion.addQueryParams("CAD_MARCA", String.valueOf(((Brand)this.target).idBrand));
                useDefaultVersion.enqueueIfPending();
                break;
            case 15:
                ((MenuButtonView)this.target).popupMenu.show();
                break;
            case 16:
                useDefaultVersion = SyncJobList.createJobList();
                SalesOrder order = (SalesOrder)this.target;
                // Kind 16 puts three tags for the same order id into one list, so they are
                // enqueued together.
                useDefaultVersion.addQueryParams("CAD_PEDIDO", String.valueOf(order.orderId));
                useDefaultVersion.addQueryParams("DEL_PEDIDO", String.valueOf(order.orderId));
                useDefaultVersion.addQueryParams("CANC_PEDIDO", String.valueOf(order.orderId));
                useDefaultVersion.enqueueIfPending();
                break;
            case 17:
                useDefaultVersion = SyncJobList.createJobList();
                Product produto = (Product)this.target;
                useDefaultVersion.addQueryParams("CAD_PRODUTO", String.valueOf(produto.productId));
                // The product's image jobs carry its id in EXTRA_TEXT.
                useDefaultVersion.items.addAll(app.sync.JobSyncHelper.loadJobIdsByType("CAD_IMAGENS", null, String.valueOf(produto.productId), null));
                useDefaultVersion.enqueueIfPending();
                break;
            case 18:
                useDefaultVersion = SyncJobList.createJobList();
                useDefaultVersion.addQueryParams("CAD_TAB_PRECO_VEND", String.valueOf(((Settings)this.target).userId));
                useDefaultVersion.enqueueIfPending();
                break;
            case 19:
                useDefaultVersion = SyncJobList.createJobList();
                useDefaultVersion.addQueryParams("CAD_VENDEDOR", String.valueOf(((Salesperson)this.target).salespersonId));
                useDefaultVersion.enqueueIfPending();
                break;
            case 20:
                YoutubeHelper yt = ApiRequestFactory.createYoutubeHelper();
                yt.context = (AppLinkActivity)this.target;
                yt.dbKey = "PLUeDTaw5lBIo8EVDGRRppxBsJ9kKM_P4_";
                yt.openInYoutube(true);
                break;
            case 21:
                ProtoJobsActivity activity = (ProtoJobsActivity)this.target;
                // Ids are taken in the order getCheckedJobIds returns them.
                ArrayList<Long> jobs = activity.selection.getCheckedJobIds();
                ArrayList<Long> toSend = new ArrayList<>();
                // counter rises before the check, so the loop stops right after adding the 21st
                // id: with 30 checked jobs the first 21 are sent, and with 21 or fewer all of them
                // are.
                int counter = 0;
                Iterator<Long> iterator = jobs.iterator();
                while(iterator.hasNext()) {
                    Long job = iterator.next();
                    counter++;
                    toSend.add(job);
                    if (counter > 20) {
                        break;
                    }
                }
                // An empty selection only shows a message; otherwise the confirmation gets a
                // TransmitAction of kind 3 holding the batch.
                if (toSend.isEmpty()) {
                    PdfShareUtils.showMessage(activity, activity.getString(R.string.nenhum_item_selecionado_para_transmitir));
                } else {
                    SalesUtils.showTransmitConfirm(activity, new TransmitAction(3, toSend));
                }
                break;
            case 22:
                ((PublishDialog)((MultiPurposeTask)this.target).target).dialog.dismiss();
                break;
            case 23:
                ((LicenseSyncTask)this.target).holder.dialog.dismiss();
                break;
            case 24:
                TxEstoqueActivity tx = (TxEstoqueActivity)this.target;
                // The stock flow runs only when checkAccessBlocked returns false for
                // PERM_CAD_PRODUTOS.
                if (!SalesUtils.checkAccessBlocked(tx, "PERM_CAD_PRODUTOS")) {
                    DialogHolder clcDialog = DialogHolder.createStockHolder();
                    // view and picker are both set to TRUE before loadIds runs, and tag is read
                    // after it as the list of selected ids.
                    clcDialog.view = clcDialog.picker = Boolean.TRUE;
                    clcDialog.loadIds();
                    ArrayList<Long> selectedIds = (ArrayList<Long>)clcDialog.tag;
                    // A null tag throws a RuntimeException; an empty list only shows a message,
                    // and a non-empty one opens the transmit confirmation with a BaixaController
                    // of kind 9.
                    if (selectedIds == null) {
                        throw new RuntimeException("origem da chamada errada utilize select.");
                    }
                    if (selectedIds.isEmpty()) {
                        PdfShareUtils.showMessage(tx, tx.getString(R.string.nenhum_item_selecionado_para_transmitir));
                    } else {
                        SalesUtils.showTransmitConfirm(tx, new BaixaController(9, tx, selectedIds));
                    }
                }
                break;
            case 25:
                ((AlertDialog)((AppHelper)this.target).context).dismiss();
                break;
            case 26:
                ((EditText)((DialogHolder)this.target).extra).setText("");
                break;
            case 27:
                ((EditText)((RouteItemDialog)this.target).searchField).setText("");
                break;
            case 28:
                ((Dialog)((com.bumptech.glide.ScreenHolder)this.target).d).dismiss();
                break;
            // Reached by kind 29 and any other unmatched value: the keypad opens on the dialog's
            // activity with a BoletoGenerator of kind 19 that holds this listener and the clicked
            // view.
            default:
                CalcInterestDialog dlg = (CalcInterestDialog)this.target;
                new NumpadDialog(dlg.activity, new BoletoGenerator(19, this, view)).show();
                break;
        }
    }
}
