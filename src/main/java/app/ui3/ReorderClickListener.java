/*
 * Moves the selected payment-terms entry one place up (direction 0) or down (any other value) by
 * swapping it with its neighbour. The adapter's selectedPosition moves with the entry, so repeated
 * clicks keep moving the same entry until it reaches an end.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import app.db.PaymentTerms;
import app.ui4.MultiTypeListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ReorderClickListener implements View.OnClickListener {
    public final int direction;
    public final MultiTypeListAdapter state;
    public final List items;
    public final ListView listView;

    public ReorderClickListener(MultiTypeListAdapter state, ArrayList items,
                                ListView listView, int direction) {
        this.direction = direction;
        this.state = state;
        this.items = items;
        this.listView = listView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.direction) {
            case 0:
                if (this.state.selectedPosition > 0) {
                    int prevPos = this.state.selectedPosition - 1;
                    PaymentTerms swapA = (PaymentTerms) this.items.get(prevPos);
                    PaymentTerms swapB =
                            (PaymentTerms) this.items.get(this.state.selectedPosition);
                    this.items.set(this.state.selectedPosition - 1, swapB);
                    this.items.set(this.state.selectedPosition, swapA);
                    --this.state.selectedPosition;
                    // invalidateViews redraws the visible rows, so the swap and the new selection
                    // show at once.
                    this.listView.invalidateViews();
                }
                break;
            default:
                // The bound uses the adapter's own items size. With 3 entries, position 2 does not
                // move, while position 1 swaps with 2 and becomes 2.
                if (this.state.selectedPosition < this.state.items.size() - 1) {
                    PaymentTerms swapA =
                            (PaymentTerms) this.items.get(this.state.selectedPosition);
                    PaymentTerms swapB =
                            (PaymentTerms) this.items.get(this.state.selectedPosition + 1);
                    this.items.set(this.state.selectedPosition, swapB);
                    this.items.set(this.state.selectedPosition + 1, swapA);
                    ++this.state.selectedPosition;
                    this.listView.invalidateViews();
                }
                break;
        }
    }
}
