package androidx.fragment.app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;

import app.report.NotificationsFragment;

/* Runnable with three uses, told apart by the kind in a: a field's soft keyboard (0), a lifecycle
   event handed to its registry once (1), and the loaded notifications handed to their screen (2). */
public final class FragmentTasks implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final boolean d;
    public boolean e;

    /** Shows (show true) or hides the soft keyboard of field. */
    public FragmentTasks(Context context, EditText field, boolean show) {
        this.a = 0;
        this.b = context;
        this.c = field;
        this.d = show;
    }

    public FragmentTasks(LifecycleRegistry registry, Lifecycle.Event event) {
        this.a = 1;
        this.b = registry;
        this.c = event;
        this.d = false;
    }

    public FragmentTasks(NotificationsFragment fragment, int kind, ArrayList items, boolean refresh) {
        this.a = kind;
        this.b = fragment;
        this.c = items;
        this.d = refresh;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0: {
                EditText field = (EditText) this.c;
                InputMethodManager manager = (InputMethodManager) ((Context) this.b).getSystemService(Context.INPUT_METHOD_SERVICE);
                if (this.d) {
                    field.requestFocus();
                    manager.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    manager.hideSoftInputFromWindow(field.getWindowToken(), 0);
                }
                return;
            }
            case 1: {
                // Run both from the handler and directly when the next event comes: only once.
                if (!this.e) {
                    ((LifecycleRegistry) this.b).handleLifecycleEvent((Lifecycle.Event) this.c);
                    this.e = true;
                }
                return;
            }
            default: {
                NotificationsFragment fragment = (NotificationsFragment) this.b;
                ArrayList items = (ArrayList) this.c;
                fragment.adapter.clear();
                fragment.adapter.addAll(items);
                fragment.adapter.notifyDataSetChanged();
                fragment.emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                return;
            }
        }
    }
}
