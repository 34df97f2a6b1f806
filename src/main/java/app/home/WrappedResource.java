/*
 * Holds a Bitmap, a byte array or a File as a Resource. The constructor chosen fixes kind, and
 * getResourceClass, get and getSize switch on it; recycle has nothing to free.
 */
package app.home;

import app.engine.Resource;

import app.permission.PermissionUtils;

import android.graphics.Bitmap;

import java.io.File;

import app.image.BitmapUtils;

public final class WrappedResource implements Resource {
    public final int kind;
    public final Object value;

    public WrappedResource(Bitmap bitmap) {
        this.kind = 0;
        this.value = bitmap;
    }

    public WrappedResource(byte[] bArr) {
        this.kind = 1;
        PermissionUtils.requireNonNull(bArr, "Argument must not be null");
        this.value = bArr;
    }

    public WrappedResource(File file) {
        this.kind = 2;
        PermissionUtils.requireNonNull(file, "Argument must not be null");
        this.value = file;
    }

    @Override // app.engine.Resource
    public final Class getResourceClass() {
        switch (this.kind) {
            case 0:
                return Bitmap.class;
            case 1:
                return byte[].class;
            default:
                // For a File this is the stored object's runtime class rather than a fixed type.
                return this.value.getClass();
        }
    }

    @Override // app.engine.Resource
    public final Object get() {
        switch (this.kind) {
            case 0:
                return (Bitmap) this.value;
            case 1:
                return (byte[]) this.value;
            default:
                return this.value;
        }
    }

    @Override // app.engine.Resource
    public final int getSize() {
        switch (this.kind) {
            case 0:
                return BitmapUtils.getByteSize((Bitmap) this.value);
            case 1:
                return ((byte[]) this.value).length;
            default:
                return 1;
        }
    }

    @Override // app.engine.Resource
    public final void recycle() {
        // Nothing to release for any kind.
    }
}
