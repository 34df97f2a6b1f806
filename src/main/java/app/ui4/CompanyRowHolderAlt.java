package app.ui4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a lot entry group row: image, reference, description, quantity and properties button.
 */
public final class CompanyRowHolderAlt {
    public ImageView imagem;
    public TextView referencia;
    public TextView descricao;
    public TextView quantidade;
    public View botaoPropriedades;
}
