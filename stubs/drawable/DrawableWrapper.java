// Stand-in for Glide's NonOwnedDrawableResource: a drawable that the loader does not own, handed
// out as a fresh copy from its constant state each time, sized by its pixels; recycling frees
// nothing.
package drawable;

import android.graphics.drawable.Drawable;
import app.engine.Resource;

public final class DrawableWrapper implements Resource {
    public final Drawable drawable;
    public final int kind;

    public DrawableWrapper(Drawable drawable, int kind) {
        if (drawable == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.drawable = drawable;
        this.kind = kind;
    }

    @Override
    public Class getResourceClass() {
        return drawable.getClass();
    }

    @Override
    public Object get() {
        Drawable.ConstantState state = drawable.getConstantState();
        return state == null ? drawable : state.newDrawable();
    }

    @Override
    public int getSize() {
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public void recycle() {
    }
}
