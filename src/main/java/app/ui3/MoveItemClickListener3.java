/*
 * Moves the selected account one place in a list when clicked: mode 0 swaps it with the item
 * above, any other mode with the item below. selectedPosition follows the moved item, and the
 * ListView is then redrawn.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import app.ui4.MultiTypeListAdapter;

import com.lannotro.vendas.dao.Conta;

import java.util.ArrayList;
import java.util.List;

public final class MoveItemClickListener3 implements View.OnClickListener {

    public MoveItemClickListener3(MultiTypeListAdapter holder, ArrayList items,
            ListView listView, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.items = items;
        this.listView = listView;
    }

    @Override
    public final void onClick( View view1) {

        switch(mode) {
            default:
                // The bound comes from holder.items while the swap is done in items; at the last
                // index nothing moves.
                if(holder.selectedPosition < holder.items.size() - 1)
                {
                    Conta cm1 = (Conta) items.get(holder.selectedPosition);
                    Conta cm2 = (Conta) items.get(holder.selectedPosition + 1);

                    items.set(holder.selectedPosition, cm2);
                    items.set(holder.selectedPosition + 1, cm1);

                    (holder.selectedPosition)++;

                    listView.invalidateViews();
                }
                break;
            case 0:
                // Example: selectedPosition 2 swaps items 1 and 2 and becomes 1; at 0 the click
                // does nothing.
                if(holder.selectedPosition > 0 )
                {
                    Conta cm1 = (Conta) items.get(holder.selectedPosition - 1);
                    Conta cm2 = (Conta) items.get(holder.selectedPosition);

                    items.set(holder.selectedPosition - 1, cm2);
                    items.set(holder.selectedPosition, cm1);

                    (holder.selectedPosition)--;

                    listView.invalidateViews();
                }
                break;
        }

    }

    public final ListView listView;
    public final int mode;
    public final MultiTypeListAdapter holder;
    /**
     * Rows are cast to Conta, so this list must hold only Conta objects.
     */
    public final List items;
}
