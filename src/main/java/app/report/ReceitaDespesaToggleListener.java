/*
 * Flips between receita and despesa on each click, updating the description hint and icon to
 * match. descriptionField and icon must be assigned before the first click, and since receita
 * starts false, the first click selects receita.
 */
package app.report;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public final class ReceitaDespesaToggleListener implements View.OnClickListener {
    public EditText descriptionField;
    public ImageView icon;
    public boolean receita;

    @Override
    public final void onClick(View view) {
        this.receita = !this.receita;
        this.descriptionField.setHint(
            this.receita
                ? VMApp.currentApp.getString(R.string.texto_da_receita)
                : VMApp.currentApp.getString(R.string.texto_da_despesa));
        this.icon.setImageResource(this.receita ? R.drawable.img_receber : R.drawable.img_pagar);
    }
}
