/*
 * Handles three kinds of click for a search dialog held in owner. Code 0 asks which field to
 * search by and code 1 clears the search text. Any other code looks up the row keyed by the
 * clicked view's tag and passes it to owner.g.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.db.ListRow;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.HashMap;

public final class SearchFieldClickListener implements View.OnClickListener {
    public final int type;
    public final com.bumptech.glide.DialogHolder owner;

    public SearchFieldClickListener(com.bumptech.glide.DialogHolder owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        HashMap<Long, ListRow> set;
        switch (this.type) {
            case 0:
                String[] options = new String[]{
                        VMApp.currentApp.getString(R.string.nome),
                        VMApp.currentApp.getString(R.string.Fantasia),
                        VMApp.currentApp.getString(R.string.codigo)
                };
                int defaultIdx;
                // PdfShareUtils.pageHeight picks the preselected option: 1 gives name, 2 the trade
                // name, and any other value the code.
                switch (PdfShareUtils.pageHeight) {
                    case 1:
                        defaultIdx = 0;
                        break;
                    case 2:
                        defaultIdx = 1;
                        break;
                    default:
                        defaultIdx = 2;
                        break;
                }
                // owner.c must be an Activity for the dialog builder.
                Activity ctx = (Activity) this.owner.c;
                AlertDialog.Builder b = new AlertDialog.Builder(ctx);
                b.setTitle(VMApp.currentApp.getString(R.string.buscar_por));
                // The pick goes to DialogClickHandler2 with this listener and code 18.
                b.setSingleChoiceItems(options, defaultIdx, new DialogClickHandler2(this, 18));
                b.show();
                return;

            case 1:
                ((EditText) this.owner.e).setText("");
                return;

            default:
                // The clicked view's tag must be a Long company id.
                Long companyId = (Long) view.getTag();
                if (!companyId.equals(null)) {
                    set = (HashMap<Long, ListRow>) this.owner.j;
                    // owner.j maps company ids to rows, and an id missing from it makes the click
                    // do nothing.
                    if (set.containsKey(companyId)) {
                        set = (HashMap<Long, ListRow>) this.owner.j;

                        ListRow row = set.get(companyId);
                        this.owner.g(row);
                    }
                }
                return;
        }
    }
}
