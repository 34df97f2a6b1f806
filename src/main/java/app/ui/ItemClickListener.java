/*
 * Handles item taps in the order activity in one of two modes fixed at construction. Mode 0 takes
 * the tapped product, writes its price into the unit value field with as many decimals as the
 * company profile's mode, and moves focus. Every other mode opens a ProductDialog for the tapped
 * order item. That dialog path is guarded by the static busy and lastClickTime fields, which all
 * instances share.
 */
package app.ui;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import app.db.CompanyProfile;
import app.db.OrderItem2;
import app.db.SaleDraft;
import app.finan.handlers.DispatchAdapter;
import app.ui2.PdfShareUtils;
import app.ui3.ProductDialog;

import com.lannotro.vendas.pedido.PedidoVendaActivity2;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * OnItemClickListener de {@link PedidoVendaActivity2}.
 * <p>
 * Modos: <ol>
 * <li>0: produto escolhido na lista → guarda o produto e preenche o valor unitário</li>
 * <li>demais: item do pedido → abre {@link ProductDialog}, no máximo um clique a cada 1,5 s</li>
 * </ol>
 */
public final class ItemClickListener
        implements AdapterView.OnItemClickListener {

    public final PedidoVendaActivity2 activity;
    public final int                  mode;

    /**
     * Static, so the 1.5 s gap applies across every instance of this listener rather than per
     * list.
     */
    public static long lastClickTime  = 0;
    /**
     * Set only while the dialog is being built and shown, and reset in the finally block.
     */
    public static boolean busy        = false;

    public ItemClickListener( PedidoVendaActivity2 activity, int mode ){
        this.activity = activity;
        this.mode     = mode;
    }

    @Override
    public void onItemClick( AdapterView< ? > parent, View view,
                             int position, long id ){
        switch( mode ){

            case 0: {
                // Produto selecionado: guarda-o e preenche o valor unitário
                final SaleDraft item =
                        (SaleDraft) parent.getItemAtPosition( position );
                // discountValue is overwritten with totalValue, so any earlier value on the same
                // item is discarded.
                item.discountValue = item.totalValue;
                final PedidoVendaActivity2 a = activity;
                // The quantity field's tag carries the chosen product.
                a.txtDlgQtde.setTag( item );

                // The ENGLISH locale forces a dot as the decimal separator whatever the device
                // locale is. If repeat yields "##", the pattern is ####.##, and 12.5 prints as
                // 12.5 while 3 prints as 3.
                final DecimalFormat fmt =
                        (DecimalFormat) NumberFormat.getInstance( Locale.ENGLISH );
                fmt.applyPattern( "####." +
                        PdfShareUtils.repeat( CompanyProfile.current().mode, "#" ) );
                a.vlrUnitText.setText( fmt.format( item.totalValue ) );

                // Focus goes to the unit value only when the order state allows changing it.
                // Otherwise it goes to the quantity.
                if( a.pedidoState.permiteAlterarVlrUnit )
                    a.vlrUnitText.requestFocus();
                else
                    a.txtDlgQtde.requestFocus();
                break;
            }

            default: { // itens do pedido → ProductDialog

                // A tap is dropped while a dialog is being opened or within 1500 ms of the last
                // one finishing. For example, with the last click at 10000 ms, a tap at 11200 is
                // ignored and one at 11600 opens the dialog.
                if( busy ) return;
                if( SystemClock.elapsedRealtime() - lastClickTime < 1500 ) return;
                try {
                    busy = true;
                    final OrderItem2 item =
                            (OrderItem2) parent.getItemAtPosition( position );
                    if( item != null ){
                        final ProductDialog dlg = new ProductDialog(
                                activity,
                                activity.pedidoState,
                                item,
                                false,
                                null,
                                new DispatchAdapter( this, 19 ) );
                        dlg.show();
                    }
                } finally {
                    // The finally block resets the flag even if the cast or the dialog throws. The
                    // timestamp is taken after show returns, so the gap counts from when the
                    // dialog was shown.
                    busy = false;
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                break;
            }
        }
    }
}
