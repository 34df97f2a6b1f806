/*
 * Click handler for HomeContasLancActivity, with the type choosing the action. Type 0 requires a
 * non-blank description and then starts an ImageHolder with a ClickHandler of type 4, or shows a
 * toast when the description is blank. Any other type shows a DialogHolder with a ClickHandler of
 * type 5.
 */
package app.report;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.adapter.ValueListener;
import app.dialog.DialogHolder;

import com.bumptech.glide.ImageHolder;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeContasLancActivity;

public final class SaveLancamentoClickListener implements View.OnClickListener {
    public final int type;
    public final HomeContasLancActivity activity;

    public SaveLancamentoClickListener(HomeContasLancActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                HomeContasLancActivity activity = this.activity;
                String desc = activity.descricaoEdit.getText().toString().trim();
                // Because of the trim above, a description made only of whitespace counts as
                // empty.
                if (desc.length() != 0) {
                    ClickHandler handler = new ClickHandler(this, 4);
                    ImageHolder holder = new ImageHolder((Context) activity, (ValueListener) handler);
                    holder.start();
                } else {
                    Toast.makeText(activity, VMApp.currentApp.getString(R.string.sem_descricao_para_o_lancamento), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                // The same listener is passed to both ClickHandlers; only the type number differs,
                // 4 or 5.
                ClickHandler handler = new ClickHandler(this, 5);
                HomeContasLancActivity activity = this.activity;
                DialogHolder holder = new DialogHolder(activity, handler);
                holder.show2();
            }
        }
    }
}
