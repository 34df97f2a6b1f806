/*
 * Builds a confirmation dialog in code and shows it through show(). The same class also carries
 * untyped fields for date pickers and sync runs, which nothing in this class reads. The Activity
 * constructor lays out a title, a message, a hidden check box and cancel and confirm buttons. It
 * then points every alias field at those same views, so callers may use any of the names. show()
 * must come after that constructor: it folds the many flag and listener names into requireConfirm
 * and positiveListener, then shows the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.adapter.CheckedChangeDispatcher;
import app.adapter.ToggleListener;
import app.sync.ApiSettings;
import app.sync2.ApiClient;
import app.ui3.ConfirmClickListener;

/**
 * A confirmation dialog: a title, a message, a check box that can be required before the
 * confirm button works, and confirm and cancel buttons. The buttons report the check box's state
 * to the listener set for them. Callers name its views, listener and flag in several ways; show()
 * joins them.
 * The same class carries the state of a sync run (client, database, context, messages) and the
 * server settings of the sync helpers.
 */
public final class ConfirmDialogBuilder {
    /**
     * These are typed Object, so show() casts dialog back to AlertDialog before using it.
     */
    public Object activity;
    public Object dialog;
    public Object alertDialog;
    public TextView titleView;
    public TextView messageView;
    public TextView message;
    public TextView messageText;
    public CheckBox checkBox;
    public CheckBox checkbox;
    public CheckBox confirmCheck;
    public CheckBox confirmCheckBox;
    public CheckBox ackCheckBox;
    public CheckBox paymentsCheck;
    public CheckBox paymentsCheckBox;
    public Button confirmButton;
    public Button positiveButton;
    public Button continueButton;
    public Button okButton;
    public Button button;
    public Button negativeButton;
    public Button cancelButton;
    /**
     * show() passes this to the AlertDialog, so the back key closes the dialog unless a caller
     * clears the flag first.
     */
    public boolean cancelable = true;

    // The confirm button follows the check box when any of these is set.
    public boolean requireConfirm;
    public boolean requireConfirmation;
    public boolean requireCheck;
    public boolean checkRequired;
    public boolean requireAcknowledgement;
    public boolean requireAck;
    public boolean confirmationRequired;
    public boolean enableConfirmWhenChecked;
    public boolean checkable;
    /**
     * confirmed, checked, hasPayments and hasBaixas are or-ed with the others in show(), so
     * setting any of them true also makes requireConfirm true.
     */
    public boolean confirmed;
    public boolean checked;
    public boolean hasPayments;
    public boolean hasBaixas;

    // The confirm button's listener (a ToggleListener), under the names callers give it.
    public Object positiveListener;
    /**
     * negativeListener is not among the names that show() searches; only the confirm side is
     * joined.
     */
    public Object negativeListener;
    /**
     * show() takes the first of these, in the order onConfirm to resultHandler, that is a
     * ToggleListener, and skips values of any other type.
     */
    public Object onConfirm;
    public Object onConfirmListener;
    public Object confirmListener;
    public Object onContinue;
    public Object listener;
    public Object callback;
    public Object resultHandler;

    // The month and year picker that callers assemble around a builder made with a kind.
    public int kind;
    public Object daySpinner;
    public Object monthSpinner;
    public Object yearSpinner;
    public Object clearButton;
    public boolean daySelected;

    // A sync run and the server settings.
    public Object apiClient;
    public Object database;
    public Object state;
    public Object syncContext;
    public Object syncClient;
    public boolean fullSync;
    public boolean forceAll;
    public Object progressListener;
    public Object dispatcher;
    public Object api;
    public boolean forceUpdate;
    /**
     * Each builder gets its own fresh lists, typed Object, so messages and errors are never shared
     * between builders.
     */
    public Object messages = new ArrayList();
    public Object errors = new ArrayList();
    /**
     * settings is the only typed field of this group, and it starts null.
     */
    public ApiSettings settings;

    public ConfirmDialogBuilder() {
    }

    /**
     * This constructor stores only kind and builds no views. show() reads titleView and dialog, so
     * only a builder made with the Activity constructor can be shown.
     */
    public ConfirmDialogBuilder(int kind) {
        this.kind = kind;
    }

    public ConfirmDialogBuilder(Activity activity) {
        this.activity = activity;
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setTextAppearance(android.R.style.TextAppearance_Medium);
        // The title stays hidden until show() finds text in it.
        title.setVisibility(View.GONE);
        layout.addView(title);
        TextView text = new TextView(activity);
        layout.addView(text);
        CheckBox box = new CheckBox(activity);
        // Nothing in this class makes the box visible, so a caller that wants it shown sets its
        // visibility itself.
        box.setVisibility(View.GONE);
        // The dispatcher receives this builder and the code 27, and does the work whenever the box
        // changes.
        box.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 27));
        layout.addView(box);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        // Cancel gets code 1 and confirm gets code 0; ConfirmClickListener tells the two buttons
        // apart by this number.
        cancel.setOnClickListener(new ConfirmClickListener(this, 1));
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(activity);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new ConfirmClickListener(this, 0));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        this.titleView = title;
        // A chained assignment points all three message names at one TextView, so text set through
        // any of them appears in the same line.
        this.messageView = this.message = this.messageText = text;
        // Every check-box alias, the payments names included, refers to this one box.
        this.checkBox = this.checkbox = this.confirmCheck = this.confirmCheckBox = this.ackCheckBox = box;
        this.paymentsCheck = this.paymentsCheckBox = box;
        this.confirmButton = this.positiveButton = this.continueButton = this.okButton = this.button = confirm;
        this.negativeButton = this.cancelButton = cancel;
        // The dialog is created here from the layout alone, with no AlertDialog buttons, and it
        // appears only when show() is called.
        this.dialog = this.alertDialog = new AlertDialog.Builder(activity).setView(layout).create();
    }

    public final void show() {
        // The flags are folded only when show() runs, so a flag set after show() has no effect
        // until show() runs again. A requireConfirm that is already true stays true.
        this.requireConfirm = this.requireConfirm || this.requireConfirmation || this.requireCheck || this.checkRequired
                || this.requireAcknowledgement || this.requireAck || this.confirmationRequired
                || this.enableConfirmWhenChecked || this.checkable || this.confirmed || this.checked
                || this.hasPayments || this.hasBaixas;
        // A positiveListener set directly wins; the alias names are searched only when it is null.
        if (this.positiveListener == null) {
            for (Object candidate : new Object[]{this.onConfirm, this.onConfirmListener, this.confirmListener,
                    this.onContinue, this.listener, this.callback, this.resultHandler}) {
                if (candidate instanceof ToggleListener) {
                    this.positiveListener = candidate;
                    break;
                }
            }
        }
        // This only makes the title visible and never hides it again, so a title cleared after one
        // show() stays shown.
        if (this.titleView.getText().length() > 0) {
            this.titleView.setVisibility(View.VISIBLE);
        }
        AlertDialog alert = (AlertDialog) this.dialog;
        alert.setCancelable(this.cancelable);
        alert.show();
    }

    /**
     * All three URI methods return ApiClient.apiBaseBuilder(); they differ only in the name that
     * callers use.
     */
    public final Uri.Builder baseUriBuilder() {
        return ApiClient.apiBaseBuilder();
    }

    public final Uri.Builder apiUriBuilder() {
        return ApiClient.apiBaseBuilder();
    }

    public final Uri.Builder baseUri() {
        return ApiClient.apiBaseBuilder();
    }
}
