/*
 * Holds one image request that ImageLoader.load builds and the chained setters adjust; into() or
 * intoTarget() then shows the image. Both look up the loader's memory cache on the calling thread.
 * On a miss, the bitmap is decoded (and for into(), transformed) on the loader's two-thread pool,
 * cached, and handed back through the main-thread handler. into() keeps the cache key in the
 * view's tag so that a result arriving late is dropped once the view has asked for something else.
 */
package app.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import java.util.List;

import actions.ImageTransformation;

import app.ui4.ImagemAlvo;

/**
 * One image to show: a file or web address, or a drawable resource. The placeholder shows until
 * the image is loaded, and stays when it can't be read.
 */
public final class ImageRequest {
    public final ImageLoader loader;
    public final Uri uri;
    public final int resourceId;
    public int placeholderId;
    /** The steps the loaded image goes through, and the size it is brought to (0 keeps it). */
    public List transformations;
    public int targetWidth;
    public int targetHeight;
    public boolean allowBlur;

    public ImageRequest(ImageLoader loader, Uri uri, int resourceId) {
        this.loader = loader;
        this.uri = uri;
        this.resourceId = resourceId;
    }

    public ImageRequest placeholder(int drawableId) {
        this.placeholderId = drawableId;
        return this;
    }

    public ImageRequest setPlaceholder(int drawableId) {
        return placeholder(drawableId);
    }

    public ImageRequest setTargetSize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
        return this;
    }

    /** The loaded image after the request's transformations. */
    private Bitmap transform(Bitmap bitmap) {
        if (bitmap != null && this.transformations != null) {
            for (Object step : this.transformations) {
                // Each step gets the previous step's output; every list element must be an
                // ImageTransformation, or the cast fails on the worker thread.
                bitmap = ((ImageTransformation) step).transform(bitmap, this.targetWidth, this.targetHeight, this.allowBlur);
            }
        }
        return bitmap;
    }

    public void into(final ImageView view) {
        if (this.resourceId != 0) {
            // Clearing the tag makes any pending load for this view fail the key check, so it
            // cannot overwrite the resource.
            view.setTag(null);
            view.setImageResource(this.resourceId);
            return;
        }
        if (this.placeholderId != 0) {
            view.setImageResource(this.placeholderId);
        } else {
            // Without a placeholder the view is emptied, so a recycled view does not show its old
            // image while loading.
            view.setImageDrawable(null);
        }
        if (this.uri == null) {
            view.setTag(null);
            return;
        }
        final String key = (this.transformations == null || this.transformations.isEmpty()) ? this.uri.toString()
                : this.uri + "|" + this.transformations + "|" + this.targetWidth + "x" + this.targetHeight + "|" + this.allowBlur;
        // A recycled view takes only the image that it asked for last.
        view.setTag(key);
        Bitmap cached = this.loader.cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        this.loader.executor.execute(() -> {
            // decode gives null on any read failure, and transform passes null through untouched.
            final Bitmap bitmap = transform(this.loader.decode(this.uri));
            if (bitmap != null) {
                this.loader.cache.put(key, bitmap);
            }
            this.loader.mainHandler.post(() -> {
                // The tag check runs on the main thread; on a null bitmap the placeholder stays.
                if (bitmap != null && key.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    public void intoTarget(final ImagemAlvo target) {
        if (this.uri == null) {
            return;
        }
        // The key is the bare URI, so this shares its cache entry with into() calls that have no
        // transformations.
        final String key = this.uri.toString();
        Bitmap cached = this.loader.cache.get(key);
        if (cached != null) {
            target.showBitmap(cached);
            return;
        }
        this.loader.executor.execute(() -> {
            final Bitmap bitmap = this.loader.decode(this.uri);
            if (bitmap != null) {
                this.loader.cache.put(key, bitmap);
                // Nothing is posted when decoding fails.
                this.loader.mainHandler.post(() -> target.showBitmap(bitmap));
            }
        });
    }
}
