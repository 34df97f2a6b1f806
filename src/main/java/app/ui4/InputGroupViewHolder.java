package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a lot entry row: type, title, number, lot, validity, quantity and balance.
 */
public final class InputGroupViewHolder {
    public ImageView imagem;
    public TextView tipo;
    public TextView titulo;
    public TextView nro;
    public TextView lote;
    public TextView validade;
    public TextView quantidade;
    public TextView saldo;
    public View vendido;
}
