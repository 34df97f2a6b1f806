package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.backup.DialogChoiceListener;
import app.util.ConditionList;
import app.db.License;
import app.sync2.SupportUrls;
import app.ui2.RouteItemDialog;

/**
 * A unified listener that handles clicks on various buttons within the {@link RouteItemDialog},
 * operating in two distinct modes:
 *
 * <ul>
 *   <li>{@code mode 0}: **Submit/Next** button: Handles the core logic of rating the app
 *       and either opening the store page (for high scores) or
 *       navigating the dialog to the feedback form (for low scores).</li>
 *   <li>{@code default}: **Cancel** button: Dismisses the {@link AlertDialog}.</li>
 * </ul>
 *
 * <p>The core logic for {@code mode 0} involves:</p>
 * <ol>
 *   <li>Checking the rating element's value.</li>
 *   <li>If high rating ({@code > 3}): Opens the app's page in the store app.</li>
 *   <li>If low rating ({@code <= 3}) and the first section is still visible: Hides it
 *       and shows the feedback form.</li>
 *   <li>On final submission: Gathers all feedback options, checks that an account exists,
 *       and starts a background thread (via {@link AccountRefreshTask}) to submit
 *       the classification data.</li>
 * </ol>
 */
public final class RatingFeedbackListener implements View.OnClickListener {

    /** Determines the specific click action to execute (submit rating or cancel). */
    public final int mode;

    /** The state container holding the dialog and all rating/feedback UI elements. */
    public final RouteItemDialog state;

    /**
     * Creates a new listener for handling rating and feedback actions.
     *
     * @param state The {@link RouteItemDialog} containing the dialog and views.
     * @param mode  The operation mode (0=Submit/Next, default=Cancel).
     */
    public RatingFeedbackListener(RouteItemDialog state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    /**
     * Executes the action based on the mode. The primary logic (mode 0) controls
     * the dialog's flow between rating, opening the store page, and submitting feedback.
     *
     * @param v The view that was clicked (the submit/next button).
     */
    @Override
    public final void onClick(View v) {
        RouteItemDialog dialog = this.state;
        // For a low rating the same button is pressed twice: the first press swaps to the feedback
        // form, the second submits.
        switch (this.mode) {
            case 0: // Submit/Next button logic
                // Check the rating value.
                float rating = ((RatingBar) dialog.fantasyRadio).getRating();

                // Only ratings strictly above 3 open the store, so 3.5 does too, while 3.0 goes to
                // feedback.
                if (rating > 3.0f) {
                    // High rating (4 or 5 stars): Open the app's store page.
                    Activity ctx = (Activity) dialog.descriptionRadio;
                    String storeUrl = SupportUrls.SUPPORT_URL;
                    // If the package name cannot be read, the URI ends in "details?id=" with no
                    // id.
                    String packageName = "";
                    try {
                        // Get the current package name for the store URL.
                        packageName = VMApp.currentApp.getApplicationContext().getPackageName();
                    } catch (Exception e) {
                        // Fall back to an empty package name.
                    }

                    // Launch the store intent.
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    // The dialog is not dismissed after launching the store.
                    ctx.startActivity(new Intent("android.intent.action.VIEW", uri));
                } else if (((View) dialog.cnpjRadio).getVisibility() == View.VISIBLE) {
                    // Rating is low AND the first section is currently visible:
                    // switch to the feedback form.
                    ((View) dialog.cnpjRadio).setVisibility(View.GONE);
                    // Show the feedback section (cityRadio).
                    ((View) dialog.cityRadio).setVisibility(View.VISIBLE);

                    // Change the dialog title to ask for the problem description.
                    VMApp app = VMApp.currentApp;
                    ((TextView) dialog.source).setText(app.getString(R.string.qual_foi_o_problema));
                } else {
                    // Final Submission: Gather all data and send it.
                    ClassificationData classification = new ClassificationData();
                    // The classification is the rating truncated to int, so 2.5 stars is stored as
                    // 2. Each checkbox becomes 1 or 0.
                    classification.observation = "";
                    // Get the rating and the feedback details from checkboxes (option1, option2, option3).
                    classification.classification = (int) ((RatingBar) dialog.fantasyRadio).getRating();
                    classification.option1 = ((CheckBox) dialog.referenceRadio).isChecked() ? 1 : 0;
                    classification.option2 = ((CheckBox) dialog.phoneRadio).isChecked() ? 1 : 0;
                    classification.option3 = ((CheckBox) dialog.searchField).isChecked() ? 1 : 0;
                    // Get the feedback description.
                    classification.observation = ConditionList.textOf((EditText) dialog.adapter);

                    // An empty lockState counts as no account. The classification built above is
                    // then dropped, and the dialog stays open with the form as filled.
                    if (License.getInstance().lockState.length() == 0) {
                        // No account: Show a prompt for login/account creation.
                        Activity act = (Activity) dialog.descriptionRadio;
                        new AlertDialog.Builder(act)
                                .setCancelable(false)
                                .setMessage(VMApp.currentApp.getString(R.string.para_falar_com_o_suporte_e_necessario_criar_uma_conta_ou_se_ja_possui_deve_fazer_o_login))
                                .setPositiveButton(VMApp.currentApp.getString(R.string.criar_conta), new DialogChoiceListener(act, 3))
                                .setNegativeButton(VMApp.currentApp.getString(R.string.login), new DialogChoiceListener(act, 2))
                                .setNeutralButton(android.R.string.cancel, null)
                                .show();
                    } else {
                        // Account present: Start a background task to send the data.
                        AccountRefreshTask task = new AccountRefreshTask(0, dialog, classification);
                        // Sending runs off the UI thread. The task gets the dialog holder, and
                        // this listener does not dismiss it.
                        new Thread(task).start();
                    }
                }
                break;

            // Cancel closes the dialog at any stage, discarding whatever was entered.
            default: // Cancel button
                // Just dismiss the dialog.
                ((AlertDialog) dialog.dialog).dismiss();
                break;
        }
    }
}
