// Stand-in for AndroidX AlertDialog under its shortened name: a dialog of a title, a message or
// view or list, and up to three buttons. c holds its parts (c.g the list).
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

public class o_2 extends AppCompatDialog {
    /** The parts of an alert dialog. */
    public static final class Controller {
        CharSequence message;
        View view;
        /** The list of choices, if any. */
        public ListView g;
        final Button[] buttons = new Button[3];
        final CharSequence[] buttonTexts = new CharSequence[3];
        final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
    }

    public final Controller c = new Controller();

    public o_2(Context context) {
        super(context, 0);
    }

    public void setMessage(CharSequence message) {
        c.message = message;
    }

    public void setView(View view) {
        c.view = view;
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
        c.buttonTexts[index(whichButton)] = text;
        c.buttonListeners[index(whichButton)] = listener;
    }

    public Button getButton(int whichButton) {
        return c.buttons[index(whichButton)];
    }

    public ListView getListView() {
        return c.g;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (c.message != null) {
            ScrollView scroll = new ScrollView(context);
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            message.setText(c.message);
            message.setPadding(pad, pad, pad, pad);
            scroll.addView(message);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (c.g != null) {
            root.addView(c.g, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (c.view != null) {
            root.addView(c.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.END);
        int[] which = {BUTTON_NEUTRAL, BUTTON_NEGATIVE, BUTTON_POSITIVE};
        for (int w : which) {
            final int i = index(w);
            if (c.buttonTexts[i] == null) {
                continue;
            }
            Button button = new Button(context);
            button.setId(w == BUTTON_POSITIVE ? android.R.id.button1 : w == BUTTON_NEGATIVE ? android.R.id.button2 : android.R.id.button3);
            button.setText(c.buttonTexts[i]);
            button.setOnClickListener(v -> {
                if (c.buttonListeners[i] != null) {
                    c.buttonListeners[i].onClick(this, w);
                }
                dismiss();
            });
            c.buttons[i] = button;
            bar.addView(button);
        }
        root.addView(bar);
        setContentView(root);
    }
}
