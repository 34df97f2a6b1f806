/*
 * Handles clicks on the buttons of one order row, with one instance per button and an action code
 * that picks the branch. Code 0 starts the order screen for the order, 1 shows a popup of export
 * and share choices, 2 hands the order to PermissionUtils, and 3 shows the finance options menu.
 * Any other code shows the general options menu, with titles and visibility set from the order's
 * state. Every branch first reads the host adapter's pedidoDao dispatcher and does nothing when it
 * is null. Otherwise the branch stores this row's RowState on the adapter before acting and uses
 * the dispatcher's fragment for activity and context.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopup;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.db.CompanyProfile;
import app.db.SalesOrder;
import app.report.FilterCallbackDispatcher;
import app.report.OrderUtils;
import app.report.OrdersFragment;
import app.report.RowState;
import app.sales.callback.MultiPurposeHolder;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.permission.PermissionUtils;

public final class PedidoMenuListener implements View.OnClickListener {
   public final PedidoListAdapter host;
   public final RowState selected;
   public final SalesOrder pedido;
   /**
    * Fixed at construction. Values 0 to 3 select their own branches, and every other value goes to
    * the default options menu.
    */
   public final int action;

   public PedidoMenuListener(PedidoListAdapter host, RowState selected, SalesOrder pedido, int action) {
      this.action = action;
      this.host = host;
      this.selected = selected;
      this.pedido = pedido;
   }

   @Override
   public final void onClick(View view) {
      SalesOrder order = this.pedido;
      RowState state = this.selected;
      PedidoListAdapter adapter = this.host;
      switch(this.action) {
      case 0: {
         FilterCallbackDispatcher dispatcher = adapter.pedidoDao;
         if (dispatcher != null) {
            adapter.state = state;
            // Only this branch checks the order for null. The RowState is stored on the adapter
            // even when no screen is started.
            if (order != null) {
               Fragment fragment = dispatcher.fragment;
               Intent intent = PdfShareUtils.createPedidoIntent(fragment.getActivity());
               intent.putExtra("idpedido", order.orderId);
               // Request code 1 routes the result back to this fragment's onActivityResult.
               fragment.startActivityForResult(intent, 1);
            }
         }
         break;
      }
      case 1: {
         FilterCallbackDispatcher dispatcher = adapter.pedidoDao;
         if (dispatcher != null) {
            adapter.state = state;
            OrdersFragment fragment = dispatcher.fragment;
            // The order is kept on the fragment before the popup shows, since the items added
            // below carry only ids and titles.
            fragment.selectedOrder = order;
            FragmentActivity activity = fragment.getActivity();
            MultiPurposeHolder popup = new MultiPurposeHolder(activity, view);
            popup.quaternary = fragment;
            MenuBuilder menu = (MenuBuilder)popup.secondary;
            // All entries share group 204, and ids 203 and 205 to 210 tell the choices apart. An
            // order value of 0 for every entry keeps them in the order they are added.
            MenuItem menuItem = menu.add(204, 203, 0, fragment.getString(R.string.visualiar_pdf));
            menuItem.setIcon(R.drawable.img_exp_pdf);
            menuItem = menu.add(204, 205, 0, fragment.getString(R.string.impressora_bluetooth));
            menuItem.setIcon(R.drawable.img_exp_bluetooth);
            menuItem = menu.add(204, 206, 0, fragment.getString(R.string.texto_sms_outros));
            menuItem.setIcon(R.drawable.img_exp_txt);
            menuItem = menu.add(204, 207, 0, fragment.getString(R.string.comparthilhar_outros));
            menuItem.setIcon(R.drawable.img_exp_outro);
            menuItem = menu.add(204, 210, 0, fragment.getString(R.string.comparthilhar_plus));
            menuItem.setIcon(R.drawable.img_exp_as_email_plus);
            int color = PdfShareUtils.blueColor;
            Context appContext = VMApp.currentApp;
            // Only this title is read through the application context VMApp.currentApp rather than
            // through the fragment.
            menuItem = menu.add(204, 208, 0, appContext.getString(R.string.enviar_como_imagem));
            menuItem.setIcon(R.drawable.img_exp_as_image);
            menuItem = menu.add(204, 209, 0, fragment.getString(R.string.enviar_como_choose_app));
            menuItem.setIcon(R.drawable.img_exp_as_app);
            Context context = fragment.getContext();
            int popupMenuStyle = android.R.attr.popupMenuStyle;
            // Built by hand on the platform popupMenuStyle attribute, with no style resource and
            // overflowOnly set to false, anchored to the clicked view.
            MenuPopupHelper popupHelper = new MenuPopupHelper(popupMenuStyle, 0, context, view, menu, false);
            // Show the icons of the menu entries
            popupHelper.mForceShowIcon = true;
            MenuPopup menuPopup = popupHelper.mPopup;
            if (menuPopup != null) {
               menuPopup.setForceShowIcon(true);
            }

            // Shows at offset 0,0 only when the popup is not already showing, so a second click
            // while it is open does nothing.
            if (!popupHelper.isShowing()) {
               if (popupHelper.mAnchorView != null) {
                  popupHelper.showPopup(0, 0, false, false);
               } else {
                  // Reached only when isShowing() returns false and mAnchorView is null; the message
                  // says the anchor is missing.
                  throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
               }
            }
         }
         break;
      }
      case 2: {
         FilterCallbackDispatcher dispatcher = adapter.pedidoDao;
         if (dispatcher != null) {
            adapter.state = state;
            // The fragment's filterListener is registered on the order's observable before
            // handleOrder runs, so it is in place for any notification that handling sends.
            order.observable.addObserver(dispatcher.fragment.filterListener);
            PermissionUtils.handleOrder(dispatcher.fragment.getActivity(), order, false, null);
         }
         break;
      }
      case 3: {
         FilterCallbackDispatcher dispatcher = adapter.pedidoDao;
         if (dispatcher != null) {
            adapter.state = state;
            Fragment fragment = dispatcher.fragment;
            FragmentActivity activity = fragment.getActivity();
            MultiPurposeHolder popup = new MultiPurposeHolder(activity, view);
            popup.quaternary = fragment;
            // The finance options menu is only for pending orders; any other order gets a toast
            // instead.
            if (order.isPendingOrder()) {
               popup.inflateMenu(R.menu.menu_pedido_opcoes_finan);
               MenuPopupHelper popupHelper = (MenuPopupHelper)popup.tertiary;
               if (!popupHelper.isShowing()) {
                  if (popupHelper.mAnchorView != null) {
                     popupHelper.showPopup(0, 0, false, false);
                  } else {
                     throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                  }
               }
            } else {
               FragmentActivity toastActivity = fragment.getActivity();
               // The toast uses the application context for the text and the fragment's activity
               // as the host, with 0 as the last argument.
               OrderUtils.showToastFragment(VMApp.currentApp, R.string.nao_disponivel_para_orcamento, toastActivity, 0);
            }
         }
         break;
      }
      default: {
         FilterCallbackDispatcher dispatcher = adapter.pedidoDao;
         if (dispatcher != null) {
            adapter.state = state;
            Fragment fragment = dispatcher.fragment;
            FragmentActivity activity = fragment.getActivity();
            MultiPurposeHolder popup = new MultiPurposeHolder(activity, view);
            popup.quaternary = fragment;
            // Pending orders get menu_pedido_opcoes and all others get menu_orcamento_opcoes. Each
            // findItem below is null-checked because an id may exist in only one of the two menus.
            if (order.isPendingOrder()) {
               popup.inflateMenu(R.menu.menu_pedido_opcoes);
            } else {
               popup.inflateMenu(R.menu.menu_orcamento_opcoes);
            }

            Menu menu = (MenuBuilder)popup.secondary;
            MenuItem menuItem = menu.findItem(R.id.act_pedido_incluir_em_rota);
            if (menuItem != null) {
               Context titleContext;
               int titleRes;
               // extraIdA above 0 switches the title to exibir_rota; 0 or a negative value keeps
               // incluir_em_rota.
               if (order.extraIdA > 0L) {
                  titleContext = VMApp.currentApp;
                  titleRes = R.string.exibir_rota;
               } else {
                  titleContext = VMApp.currentApp;
                  titleRes = R.string.incluir_em_rota;
               }

               menuItem.setTitle(titleContext.getString(titleRes));
            }

            menuItem = menu.findItem(R.id.act_pedido_incluir_em_carga);
            if (menuItem != null) {
               Context titleContext;
               int titleRes;
               // The same rule on extraIdB picks between exibir_carga and incluir_em_carga.
               if (order.extraIdB > 0L) {
                  titleContext = VMApp.currentApp;
                  titleRes = R.string.exibir_carga;
               } else {
                  titleContext = VMApp.currentApp;
                  titleRes = R.string.incluir_em_carga;
               }

               menuItem.setTitle(titleContext.getString(titleRes));
            }

            menuItem = menu.findItem(R.id.act_pedido_apagar);
            if (menuItem != null) {
               Context titleContext;
               int titleRes;
               // The online delete title needs both hasDiscount and isWebTransmitted. In every
               // case the item is then made visible.
               if (order.hasDiscount() && order.isWebTransmitted()) {
                  titleContext = VMApp.currentApp;
                  titleRes = R.string.excluir_online;
               } else {
                  titleContext = VMApp.currentApp;
                  titleRes = R.string.excluir;
               }

               menuItem.setTitle(titleContext.getString(titleRes));
               menuItem.setVisible(true);
            }

            MenuItem localDeleteItem = menu.findItem(R.id.act_pedido_apagar_local);
            if (localDeleteItem != null) {
               int color = PdfShareUtils.blueColor;
               // The local delete entry is always hidden whenever the menu has it.
               localDeleteItem.setVisible(false);
            }

            menuItem = menu.findItem(R.id.act_pedido_cancelar_online_v2);
            if (menuItem != null) {
               Context titleContext;
               int titleRes;
               if (order.hasDiscount()) {
                  titleContext = VMApp.currentApp;
                  titleRes = R.string.res_cancelar_online;
               } else {
                  titleContext = VMApp.currentApp;
                  titleRes = R.string.res_cancelar;
               }

               menuItem.setTitle(titleContext.getString(titleRes));
               // Visible only for web-transmitted orders whose extraTextC is not "CA". extraTextC
               // must not be null here, because equals is called on it.
               menuItem.setVisible(order.isWebTransmitted() && !order.extraTextC.equals("CA"));
            }

            menuItem = menu.findItem(R.id.act_pedido_transmitir_online_v2);
            if (menuItem != null) {
               // The transmit entry depends only on the current CompanyProfile having attachments,
               // not on the order.
               menuItem.setVisible(CompanyProfile.current().hasAttachments());
            }

            // tertiary is cast to the MenuPopupHelper the holder built, and it is shown with the
            // same not-showing and anchor check as the other branches.
            MenuPopupHelper popupHelper = (MenuPopupHelper)popup.tertiary;
            if (!popupHelper.isShowing()) {
               if (popupHelper.mAnchorView != null) {
                  popupHelper.showPopup(0, 0, false, false);
               } else {
                  throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
               }
            }
         }
      }
      }

   }
}
