package app.ui;

import android.widget.CompoundButton;

import app.ui2.PdfShareUtils;

import com.lannotro.vendas.pedido.PedidoVendaActivity2;

/**
 * OnCheckedChangeListener que troca o modo de pesquisa de produtos de
 * {@link PedidoVendaActivity2}.
 * <p>
 * Modos: <ol>
 * <li>0 → modo de pesquisa 1</li>
 * <li>1 → modo de pesquisa 3</li>
 * <li>demais → modo de pesquisa 2</li>
 * </ol>
 */
public final class SearchModeListener
        implements CompoundButton.OnCheckedChangeListener {

    public final PedidoVendaActivity2 activity;
    public final int                  mode;

    public SearchModeListener( PedidoVendaActivity2 activity, int mode ){
        this.activity = activity;
        this.mode     = mode;
    }

    @Override
    public void onCheckedChanged( CompoundButton button, boolean checked ){
        // Only the change to checked acts. The matching unchecked event is ignored, so the mode is
        // set once per switch.
        if( !checked ) return;
        // Clearing the text and using threshold 1 restarts the search, so suggestions appear after
        // one typed character.
        activity.produtoDlgText.setThreshold( 1 );
        activity.produtoDlgText.setText( "" );
        activity.produtoDlgText.requestFocus();
        switch( mode ){
            // The mode is held in the static PdfShareUtils.pageWidth, so it applies app-wide until
            // it is changed again.
            case 0: PdfShareUtils.pageWidth = 1; break;
            case 1: PdfShareUtils.pageWidth = 3; break;
            default: PdfShareUtils.pageWidth = 2; break;
        }
    }
}
