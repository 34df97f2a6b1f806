/*
 * Handles clicks on the sales order screen, with the constructor's action code choosing the
 * behaviour: opening the route item dialog, starting the capture activity, toggling the barcode
 * reader, opening the product search dialog, showing the order's text fields, or opening the
 * numpad for a discount. All of them read and change state held by the activity, chiefly its
 * pedidoState order and the product entry field. Dialog results come back through DispatchAdapter
 * or Dispatcher objects built with this listener and a numeric code.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.db.SalesOrder;
import app.db.SiteAccess;
import app.finan.handlers.DispatchAdapter;
import app.report.Dispatcher;
import app.search.PricingEngine;
import app.tips.AppHelper;
import app.ui2.RouteItemDialog;
import app.ui3.ItemSearchClickListener;
import app.ui3.NumpadDialog;
import app.ui3.ProductSearchDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.pedido.AnyOrientationCaptureActivity;
import com.lannotro.vendas.pedido.PedidoVendaActivity2;

public final class PedidoClickListener implements View.OnClickListener {

    /**
     * 0 to 4 select the actions below; any other value opens the discount numpad.
     */
    public final int action;
    public final PedidoVendaActivity2 activity;

    public PedidoClickListener(PedidoVendaActivity2 act, int mode) {
        this.action = mode;
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        final PedidoVendaActivity2 activity = this.activity;
        final int num = this.action;
        switch (num) {

            case 0: {
                // The selection from the dialog is routed through an adapter built with this
                // listener and code 18.
                final DispatchAdapter onSelect = new DispatchAdapter(this, 18);
                new RouteItemDialog(activity, onSelect).show();
                break;
            }

            case 1: {
                final SalesOrder ped = activity.pedidoState.pedido;
                final Class cls = AnyOrientationCaptureActivity.class;
                final Intent intent = new Intent(activity, cls);
                intent.putExtra("idusuario", ped.userId);
                intent.putExtra("idtabpreco", ped.priceTableId);
                // The capture result arrives in the activity's onActivityResult under
                // requestStockCode.
                activity.startActivityForResult(intent, activity.requestStockCode);
                break;
            }

            case 2: {
                int imgId;
                // The icon is picked from the state reported before the toggle, and the chosen ID
                // is also stored as the button's tag.
                if (activity.isLeitorActive()) {
                    imgId = R.drawable.img_leitor_toolbar;
                } else {
                    imgId = R.drawable.img_leitor_ativo_toolbar;
                }

                activity.btnScanner.setImageResource(imgId);
                activity.btnScanner.setTag(Integer.valueOf(imgId));

                {
                    // isLeitorActive is read again after the icon and tag change, so the settings
                    // below follow the state it reports now.
                    final boolean value = !activity.isLeitorActive();
                    activity.produtoDlgText.setSingleLine(value);
                    // When the reader is active the field is multi-line, has no suggestion adapter
                    // and gets the scan text watcher; otherwise it is single-line with product
                    // suggestions and the watcher removed.
                    activity.produtoDlgText.setAdapter((activity.isLeitorActive()) ? null : activity.produtoSearchAdapter);
                    if (activity.isLeitorActive()) {
                        activity.produtoDlgText.addTextChangedListener(activity.textWatcher);
                    } else {
                        activity.produtoDlgText.removeTextChangedListener(activity.textWatcher);
                    }
                }
                break;
            }

            case 3: {
                final PedidoSaver state = activity.pedidoState;
                final int code = 20;
                final DispatchAdapter onSelect = new DispatchAdapter(this, code);
                final ProductSearchDialog dialog = new ProductSearchDialog(activity, state, onSelect);

                // A search text kept by the dialog is put back and focused; otherwise the list is
                // filtered with an empty query.
                if (!dialog.searchText.isEmpty()) {
                    final String text = dialog.searchText;
                    final EditText txt = dialog.searchField;
                    txt.setText(text);
                    txt.requestFocus();
                } else {
                    final PricingEngine adapter = dialog.adapter;
                    final SearchFilter f = new SearchFilter(adapter, 23);
                    f.filter("");
                }

                final Dialog dlg = dialog.dialog;

                {
                    // The four buttons share one listener class, told apart by codes 1, 2, 3 and
                    // 0.
                    final int id = R.id.btnAplicar;
                    ((ImageView) dlg.findViewById(id)).setOnClickListener(new ItemSearchClickListener(dialog, 1));
                }

                {
                    final int id = R.id.btnView;
                    ((ImageView) dlg.findViewById(id)).setOnClickListener(new ItemSearchClickListener(dialog, 2));
                }

                {
                    final int id = R.id.btnClear;
                    ((ImageView) dlg.findViewById(id)).setOnClickListener(new ItemSearchClickListener(dialog, 3));
                }

                {
                    final int id = R.id.btnMenu;
                    ((ImageView) dlg.findViewById(id)).setOnClickListener(new ItemSearchClickListener(dialog, 0));
                }

                // The dialog is shown only after all its buttons are wired.
                dlg.show();
                break;
            }

            case 4: {
                final int code = 21;
                final DispatchAdapter onSelect = new DispatchAdapter(this, code);
                final AppHelper da = new AppHelper(activity, onSelect);
                final SalesOrder order = activity.pedidoState.pedido;
                // The helper is filled with the order's fields before its builder is shown.
                da.loadTextItems(order.fields);
                ((AlertDialog.Builder) (da.context)).show();
                break;
            }

            default: {
                final PedidoSaver state1 = activity.pedidoState;
                // Without PERM_DESCONTO_VENDA, discounts are blocked for transmitted orders and for
                // open orders, both with the same message. The numpad opens only when neither
                // block applies.
                if (state1.pedido.isWebTransmitted() && !SiteAccess.checkPermission("PERM_DESCONTO_VENDA")) {
                    final int code = R.string.opcao_bloqueada_peca_para_o_gerente_a_liberacao_do_acesso_caso_for_necessario;
                    // The message comes from the application's current instance rather than the
                    // activity.
                    final VMApp app = VMApp.currentApp;
                    final String txt = app.getString(code);
                    final Toast tt = Toast.makeText(activity, txt, Toast.LENGTH_SHORT);
                    tt.show();

                } else {
                    if (state1.pedido.isOpenOrder() && !SiteAccess.checkPermission("PERM_DESCONTO_VENDA")) {
                        final int code = R.string.opcao_bloqueada_peca_para_o_gerente_a_liberacao_do_acesso_caso_for_necessario;
                        final VMApp app = VMApp.currentApp;
                        final String txt = app.getString(code);
                        final Toast tt = Toast.makeText(activity, txt, Toast.LENGTH_SHORT);
                        tt.show();
                    } else {
                        // The numpad result is routed with code 8 together with the clicked view.
                        final Dispatcher onSelect = new Dispatcher(this, 8, v, false);
                        new NumpadDialog(activity, onSelect).show();
                    }
                }
                break;
            }
        }

    }

}
