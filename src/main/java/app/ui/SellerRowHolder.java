/*
 * Holds the views of one salesperson row, so VendedorAdapter reuses them on recycled rows.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SellerRowHolder {
    public TextView tipo;
    public TextView descricao;
    public ImageView imagem;
    public View marcador;
    public View bloqueio;
    public TextView inativo;
    public TextView codigo;
}
