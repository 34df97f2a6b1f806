/*
 * Serves as one helper object whose owner, context and data fields take a different meaning for
 * each role: an object pool wrapper, a constraint widget measurer, toggle and value callbacks for
 * activity dialogs, and cursor loader callbacks. For pooling, owner is the backing pool, context
 * the factory and data the DialogStyle that resets released objects. For measuring, data is a
 * shared BasicMeasure.Measure that is filled, passed to the measurer and read back, and owner is
 * the container laid out afterwards. For loading, context is the activity, data the cursor and
 * owner the UploadActivity whose adapter shows it. Each method casts the fields to its role's
 * types, so calling a method from another role fails with a ClassCastException.
 */
package t;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import app.adapter.ToggleListener;
import app.adapter.ValueCallback;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure;
import androidx.core.util.Pools;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.db.Param2;

import app.sync.DialogStyle;

import app.ui2.SyncDialog;

import app.ui3.DialogClickHandler2;

import app.ui4.CursorLoaderImpl;

import com.bumptech.glide.util.pool.FactoryPools;

import com.lannotro.vendas.ConfigProcessosActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.UploadActivity;

import java.util.Collections;

public final class SyncHelper
        implements Pools.Pool, ValueCallback, ToggleListener, LoaderManager.LoaderCallbacks {
    public Object owner;
    public Object context;
    public Object data;
    // The confirm toggle's setting key, value and activity, and a text to share.
    public String key;
    public Object value;
    public Object activity;
    public Object text;


    public SyncHelper(Object owner, Object context, Object data) {
        this.owner = owner;
        this.context = context;
        this.data = data;
    }

    /**
     * The flag on a FactoryPools.Poolable holder is set to true while it is given back to owner and set to false
     * again in acquire() when it is handed out.
     */
    @Override
    public boolean release(Object holder) {
        if (holder instanceof FactoryPools.Poolable) {
            ((FactoryPools.Poolable) holder).getVerifier().a = true;
        }
        ((DialogStyle) this.data).reset(holder);
        // The holder is flagged and reset before the owner pool decides whether to keep it, so a
        // rejected holder still ends up flagged and reset.
        return ((Pools.Pool) this.owner).release(holder);
    }

    @Override
    public Object acquire() {
        Object toReturn = ((Pools.Pool) owner).acquire();
        // An empty pool is not an error: the factory in context makes a new object, and the
        // creation is logged only when verbose logging (level 2) is enabled for the FactoryPools
        // tag.
        if (toReturn == null) {
            toReturn = ((FactoryPools.Factory) context).create();
            if (Log.isLoggable("FactoryPools", 2)) {
                Log.v("FactoryPools", "Created new " + toReturn.getClass());
            }
        }
        if (toReturn instanceof FactoryPools.Poolable) {
            ((FactoryPools.Poolable) toReturn).getVerifier().a = false;
        }
        return toReturn;
    }

    /**
     * Fills the shared Measure with the widget's axis behaviours and current size, runs the
     * measurer, then copies the measured size and results back onto the widget, returning the
     * measure's i flag.
     */
    public boolean measureWidget(
            BasicMeasure.Measurer callback,
            ConstraintWidget widget,
            boolean forceLayoutPass) {
        ConstraintWidget.DimensionBehaviour horizontalBehavior = widget.J[0];
        ConstraintWidget.DimensionBehaviour verticalBehavior = widget.J[1];
        BasicMeasure.Measure dimensionBehavior = (BasicMeasure.Measure) this.data;
        dimensionBehavior.a = horizontalBehavior;
        dimensionBehavior.b = verticalBehavior;
        dimensionBehavior.c = widget.getWidth();
        dimensionBehavior.d = widget.getHeight();
        // The i flag starts false on each call, so the return value only reflects what this
        // measure pass sets.
        dimensionBehavior.i = false;
        dimensionBehavior.j = forceLayoutPass;
        ConstraintWidget.DimensionBehaviour horizontalBehaviorFinal = dimensionBehavior.a;
        ConstraintWidget.DimensionBehaviour matchConstraint = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        boolean horizontalDimensionFixed;
        boolean verticalDimensionFixed;
        boolean verticalDimensionFixed0;
        if (horizontalBehaviorFinal == matchConstraint) {
            horizontalDimensionFixed = true;
        } else {
            horizontalDimensionFixed = false;
        }
        if (dimensionBehavior.b == matchConstraint) {
            verticalDimensionFixed = true;
        } else {
            verticalDimensionFixed = false;
        }
        // An axis becomes FIXED only if it is MATCH_CONSTRAINT, widget.N is above zero and its
        // widget.l entry is 4; for example, a horizontal MATCH_CONSTRAINT with N 1.5 and l[0] 4 is
        // sent as FIXED, while the same axis with N 0 stays MATCH_CONSTRAINT.
        if (horizontalDimensionFixed && widget.N > 0.0F) {
            horizontalDimensionFixed = true;
        } else {
            horizontalDimensionFixed = false;
        }
        if (verticalDimensionFixed && widget.N > 0.0F) {
            verticalDimensionFixed0 = true;
        } else {
            verticalDimensionFixed0 = false;
        }
        ConstraintWidget.DimensionBehaviour fixed = ConstraintWidget.DimensionBehaviour.FIXED;
        int[] resolvedDefaults = widget.l;
        if (horizontalDimensionFixed && resolvedDefaults[0] == 4) {
            dimensionBehavior.a = fixed;
        }
        if (verticalDimensionFixed0 && resolvedDefaults[1] == 4) {
            dimensionBehavior.b = fixed;
        }
        ((androidx.constraintlayout.widget.c_2) callback).measure(widget, dimensionBehavior);
        widget.setWidth(dimensionBehavior.e);
        widget.setHeight(dimensionBehavior.f);
        widget.w = dimensionBehavior.h;
        // R takes g, and w ends up true only when g is positive, which overrides the value just
        // copied from h.
        widget.w =
                (widget.R = dimensionBehavior.g) > 0;
        // Clears the force flag so the shared Measure does not carry it into the next call.
        dimensionBehavior.j = false;
        return dimensionBehavior.i;
    }

    /**
     * The width and height are set on the widget passed in, but the layout runs on the owner
     * container, so owner must be a ConstraintWidgetContainer.
     */
    public void applyDimensions(ConstraintWidgetContainer widget, int measureStrategy, int padding) {
        int minWidth = widget.S;
        int minHeight = widget.T;
        // S and T are zero while setWidth and setHeight run, then restored with negatives stored as
        // 0; for example, -3 becomes 0 and 12 stays 12.
        widget.S = 0;
        widget.T = 0;
        widget.setWidth(measureStrategy);
        widget.setHeight(padding);
        if (minWidth < 0) {
            widget.S = 0;
        } else {
            widget.S = minWidth;
        }
        if (minHeight < 0) {
            widget.T = 0;
        } else {
            widget.T = minHeight;
        }
        ((ConstraintWidgetContainer) this.owner).layout();
    }

    @Override
    public void onToggled(Boolean checked) {
        // Unchecking does nothing; checking first saves value under key and then asks for
        // confirmation before a sync.
        if (checked) {
            String key = this.key;
            Param2.saveParam(this.value, key);
            Activity activity = (Activity) this.activity;
            SyncDialog handler = new SyncDialog(activity);
            handler.title = activity.getString(R.string.confirmar);
            handler.message = activity.getString(R.string.sincronizar_cadastros);
            handler.mode = 16;
            handler.enabled = true;
            handler.show3();
        }
    }

    @Override
    public void onValue(Object finished) {
        // The finished value is not used; the dialog offers two choices with none selected (-1),
        // and a pick goes to DialogClickHandler2 built with this helper and 24.
        Activity activity = (Activity) this.context;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String[] sync = new String[]{((ConfigProcessosActivity) this.owner)
                .getString(R.string.sim), ((ConfigProcessosActivity) this.owner)
                .getString(R.string.nao)};
        builder.setSingleChoiceItems(sync, -1, new DialogClickHandler2(this, 24))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // The loader is handed the cursor already held in data rather than running a query from
        // arguments; the id and bundle are ignored.
        CursorLoaderImpl loader = new CursorLoaderImpl((Activity) this.context);
        loader.cursor = (Cursor) this.data;
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The finished cursor replaces the adapter's current one so the list shows the new rows.
        Cursor cursor = (Cursor) data;
        ((UploadActivity) this.owner).adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        ((UploadActivity) this.owner).adapter.swapCursor(null);
    }

    /**
     * Leaves owner null and starts context and data as empty lists.
     */
    public SyncHelper() {
        context = Collections.emptyList();
        data = Collections.emptyList();
    }

    /**
     * The int argument is ignored and every field stays null until set directly.
     */
    public SyncHelper(int unused) {}
}
