/*
 * Holds the views of one payment-method row, so recycled rows skip the findViewById lookups.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class FormaCobrancaHolder {
    public TextView codigo;
    public ImageView integradoWeb;
    public ImageView integradoSite;
    public TextView descricao;
    public ImageView boleto;
}
