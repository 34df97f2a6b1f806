// Stand-in for AndroidX Loader: loads data for a LoaderManager while started, and reloads it when
// its content changes.
package androidx.loader.content;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

public class Loader<D> {
    public interface OnLoadCompleteListener<D> {
        void onLoadComplete(Loader<D> loader, D data);
    }

    int mId;
    OnLoadCompleteListener<D> mListener;
    final Context mContext;
    boolean mStarted;
    boolean mAbandoned;
    boolean mReset = true;
    boolean mContentChanged;
    boolean mProcessingChange;

    public Loader(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Reloads its loader when the observed content changes. */
    public final class ForceLoadContentObserver extends ContentObserver {
        public ForceLoadContentObserver() {
            // AndroidX builds this handler on the looper of the thread that creates the observer;
            // this stub always uses the main looper.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }

    public void deliverResult(D data) {
        if (mListener != null) {
            mListener.onLoadComplete(this, data);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public int getId() {
        return mId;
    }

    /**
     * Unlike AndroidX, which throws IllegalStateException when a listener is already registered,
     * this stub replaces the old listener.
     */
    public void registerListener(int id, OnLoadCompleteListener<D> listener) {
        mId = id;
        mListener = listener;
    }

    /**
     * Unlike AndroidX, which throws when no listener or a different listener is registered, this
     * stub ignores the call.
     */
    public void unregisterListener(OnLoadCompleteListener<D> listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    public boolean isAbandoned() {
        return mAbandoned;
    }

    public boolean isReset() {
        return mReset;
    }

    public final void startLoading() {
        mStarted = true;
        mReset = false;
        mAbandoned = false;
        onStartLoading();
    }

    protected void onStartLoading() {
    }

    public boolean cancelLoad() {
        return onCancelLoad();
    }

    protected boolean onCancelLoad() {
        return false;
    }

    public void forceLoad() {
        onForceLoad();
    }

    protected void onForceLoad() {
    }

    public void stopLoading() {
        mStarted = false;
        onStopLoading();
    }

    protected void onStopLoading() {
    }

    public void abandon() {
        mAbandoned = true;
        onAbandon();
    }

    protected void onAbandon() {
    }

    public void reset() {
        onReset();
        mReset = true;
        mStarted = false;
        mAbandoned = false;
        mContentChanged = false;
        mProcessingChange = false;
    }

    protected void onReset() {
    }

    public boolean takeContentChanged() {
        boolean res = mContentChanged;
        mContentChanged = false;
        mProcessingChange |= res;
        return res;
    }

    public void commitContentChanged() {
        mProcessingChange = false;
    }

    public void rollbackContentChanged() {
        if (mProcessingChange) {
            onContentChanged();
        }
    }

    public void onContentChanged() {
        if (mStarted) {
            forceLoad();
        } else {
            mContentChanged = true;
        }
    }
}
