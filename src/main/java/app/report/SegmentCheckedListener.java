package app.report;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import com.lannotro.vendas.R;

/**
 * Switches a screen's sections when one of its segments is picked. Kind 0 is the order history:
 * the first segment shows the products sold, any other the financial history.
 */
public final class SegmentCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final Activity target;

    public SegmentCheckedListener(Activity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean first = group.indexOfChild(group.findViewById(checkedId)) == 0;
        this.target.findViewById(R.id.ll_vendas).setVisibility(first ? View.VISIBLE : View.GONE);
        this.target.findViewById(R.id.ll_finan).setVisibility(first ? View.GONE : View.VISIBLE);
    }
}
