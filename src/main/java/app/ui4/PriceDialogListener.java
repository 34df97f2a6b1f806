package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a purchased product row: product, company, order, date, quantity, prices and costs.
 */
public final class PriceDialogListener {
    public TextView referencia;
    public TextView descricao;
    public TextView empresaReferencia;
    public TextView empresaNome;
    public TextView pedido;
    public TextView emissao;
    public TextView quantidade;
    public TextView valorUnitario;
    public TextView valorTotal;
    public TextView custoUnitario;
    public TextView custoTotal;
    public ImageView imagem;
}
