/*
 * Turns a decoded object into a Resource according to kind. Kind 0 wraps a Bitmap and kinds other
 * than 0 and 1 wrap a File, both in WrappedResource, while kind 1 wraps a Drawable in
 * DrawableWrapper. handles accepts every input for every kind.
 */
package app.home;

import app.engine.Resource;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

import drawable.DrawableWrapper;

import load.Options2;
import decode.Resolver;

public final class ResourceDecoders implements Resolver {
    public final int kind;

    public ResourceDecoders(int i) {
        this.kind = i;
    }

    @Override // decode.Resolver
    public final boolean handles(Object obj, Options2 options) {
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return true;
        }
    }

    @Override // decode.Resolver
    public final Resource decode(Object obj, int i, int i2, Options2 options) {
        switch (this.kind) {
            case 0:
                return new WrappedResource((Bitmap) obj);
            case 1:
                Drawable drawable = (Drawable) obj;
                if (drawable != null) {
                    return new DrawableWrapper(drawable, 0);
                }
                return null;
            default:
                return new WrappedResource((File) obj);
        }
    }
}
