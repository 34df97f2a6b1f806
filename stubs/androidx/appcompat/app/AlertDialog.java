// Stand-in for AndroidX AlertDialog: a dialog of a title, a message or view or list, and up to three
// buttons, mAlert holding its parts (mAlert.mListView the list); and its Builder, which sets its
// title, message, view, buttons and a single-choice list.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds its window in code from plain views instead of inflating the theme's alert layout, and
 * its Builder keeps only a title, message, view, cancelable flag, three buttons and a
 * single-choice list.
 */
public class AlertDialog extends AppCompatDialog {
    /** The parts of an alert dialog. */
    public static final class Controller {
        CharSequence message;
        View view;
        /** The list of choices, if any. */
        public ListView mListView;
        final Button[] buttons = new Button[3];
        final CharSequence[] buttonTexts = new CharSequence[3];
        final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
    }

    public final Controller mAlert = new Controller();

    /**
     * Theme 0 leaves the framework's default dialog theme, whereas AppCompat resolves the
     * context's alertDialogTheme when given 0.
     */
    protected AlertDialog(Context context) {
        super(context, 0);
    }

    public void setMessage(CharSequence message) {
        mAlert.message = message;
    }

    public void setView(View view) {
        mAlert.view = view;
    }

    private static int index(int whichButton) {
        switch (whichButton) {
            case BUTTON_POSITIVE:
                return 0;
            case BUTTON_NEGATIVE:
                return 1;
            case BUTTON_NEUTRAL:
                return 2;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        mAlert.buttonTexts[index(whichButton)] = text;
        mAlert.buttonListeners[index(whichButton)] = listener;
    }

    /**
     * An unknown button id throws IllegalArgumentException here, whereas AppCompat's getButton
     * returns null for it.
     */
    public Button getButton(int whichButton) {
        return mAlert.buttons[index(whichButton)];
    }

    public ListView getListView() {
        return mAlert.mListView;
    }

    /**
     * No title is placed in this layout: AlertDialog does not override setTitle, so the title
     * reaches only the framework Dialog's window title, unlike AppCompat, which draws it in the
     * alert's own title panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (mAlert.message != null) {
            ScrollView scroll = new ScrollView(context);
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            message.setText(mAlert.message);
            message.setPadding(pad, pad, pad, pad);
            scroll.addView(message);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (mAlert.mListView != null) {
            root.addView(mAlert.mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (mAlert.view != null) {
            root.addView(mAlert.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.END);
        int[] which = {BUTTON_NEUTRAL, BUTTON_NEGATIVE, BUTTON_POSITIVE};
        for (int w : which) {
            final int i = index(w);
            if (mAlert.buttonTexts[i] == null) {
                continue;
            }
            Button button = new Button(context);
            button.setId(w == BUTTON_POSITIVE ? android.R.id.button1 : w == BUTTON_NEGATIVE ? android.R.id.button2 : android.R.id.button3);
            button.setText(mAlert.buttonTexts[i]);
            button.setOnClickListener(v -> {
                if (mAlert.buttonListeners[i] != null) {
                    mAlert.buttonListeners[i].onClick(this, w);
                }
                dismiss();
            });
            mAlert.buttons[i] = button;
            bar.addView(button);
        }
        root.addView(bar);
        setContentView(root);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private boolean cancelable = true;
        private final CharSequence[] buttonTexts = new CharSequence[3];
        private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
        private CharSequence[] items;
        private int checkedItem = -1;
        private DialogInterface.OnClickListener itemListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        private Builder button(int index, CharSequence text, DialogInterface.OnClickListener listener) {
            buttonTexts[index] = text;
            buttonListeners[index] = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(0, text, listener);
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return button(0, context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(1, text, listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return button(1, context.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(2, text, listener);
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return button(2, context.getText(textId), listener);
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                            DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.itemListener = listener;
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            int[] which = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
            for (int i = 0; i < 3; i++) {
                if (buttonTexts[i] != null) {
                    dialog.setButton(which[i], buttonTexts[i], buttonListeners[i]);
                }
            }
            if (items != null) {
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (checkedItem >= 0) {
                    list.setItemChecked(checkedItem, true);
                    list.setSelection(checkedItem);
                }
                if (itemListener != null) {
                    list.setOnItemClickListener((parent, itemView, position, id) ->
                            itemListener.onClick(dialog, position));
                }
                dialog.mAlert.mListView = list;
            }
            if (view != null) {
                dialog.setView(view);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
