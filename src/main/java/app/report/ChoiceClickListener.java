/*
 * Handles a tap on one entry of a single-choice dialog tied to the synthetic sales list. It writes
 * the chosen label onto a menu button, stores the matching value on that button and copies the
 * button's resulting text into its suffix. It then asks the fragment to reload its list and closes
 * the dialog. The labels and values arrays are parallel, so the tapped index selects from both.
 * Every branch of the switch on choiceKind runs the same steps, so choiceKind does not change the
 * outcome.
 */
package app.report;

import android.content.DialogInterface;

import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects a branch in onClick; any int is accepted, since values other than 0 to 2 fall to the
     * default branch.
     */
    public final int choiceKind;
    public final HomeLstVendasSinteticoFragment fragment;
    public final MenuButtonView view;
    /**
     * Texts shown as choices, matched by position with values; both arrays must hold an entry for
     * every dialog row or onClick throws ArrayIndexOutOfBoundsException.
     */
    public final String[] labels;
    public final String[] values;

    public ChoiceClickListener(
            HomeLstVendasSinteticoFragment fragment,
            MenuButtonView view,
            String[] labels,
            String[] values,
            int choiceKind
    ) {
        this.choiceKind = choiceKind;
        this.fragment = fragment;
        this.view = view;
        this.labels = labels;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HomeLstVendasSinteticoFragment homeFragment = this.fragment;
        String[] valueList = this.values;
        String[] labelList = this.labels;
        MenuButtonView menuButton = this.view;
        switch (choiceKind) {
            case 0: {
                // The which argument is used directly as an array index, so it must be a list
                // position such as 2 (labels[2] and values[2]), not a negative button constant.
                String label = labelList[which];
                // Order matters: suffixText is read back from the button after this call and after
                // the subtitle is set, so moving this call later would leave the suffix with the
                // previous text.
                OrderUtils.setButtonText(menuButton.extraText, ": ", label, menuButton);
                // Keeps the value at the same index as the label, so the button holds the pair
                // that the user actually picked.
                menuButton.subtitleText = valueList[which];
                menuButton.suffixText = menuButton.getButtonText();
                int loaderId = HomeLstVendasSinteticoFragment.LOADER_ID;
                // The reload runs only after all three button fields are set, so anything it reads
                // from the button sees the new choice.
                homeFragment.reloadList();
                // Dismissing last keeps the dialog open until the button and list have been
                // updated.
                dialog.dismiss();
                return;
            }
            case 1: {
                String label = labelList[which];
                OrderUtils.setButtonText(menuButton.extraText, ": ", label, menuButton);
                menuButton.subtitleText = valueList[which];
                menuButton.suffixText = menuButton.getButtonText();
                int loaderId = HomeLstVendasSinteticoFragment.LOADER_ID;
                homeFragment.reloadList();
                dialog.dismiss();
                return;
            }
            case 2: {
                String label = labelList[which];
                OrderUtils.setButtonText(menuButton.extraText, ": ", label, menuButton);
                menuButton.subtitleText = valueList[which];
                menuButton.suffixText = menuButton.getButtonText();
                int loaderId = HomeLstVendasSinteticoFragment.LOADER_ID;
                homeFragment.reloadList();
                dialog.dismiss();
                return;
            }
            default: {
                String label = labelList[which];
                OrderUtils.setButtonText(menuButton.extraText, ": ", label, menuButton);
                menuButton.subtitleText = valueList[which];
                menuButton.suffixText = menuButton.getButtonText();
                int loaderId = HomeLstVendasSinteticoFragment.LOADER_ID;
                homeFragment.reloadList();
                dialog.dismiss();
                return;
            }
        }
    }
}
