// Stand-in for AndroidX MediatorLiveData: LiveData fed by other LiveData sources; mSources holds
// the sources (each a Source).
package androidx.lifecycle;

public class MediatorLiveData extends MutableLiveData<Object> {
    public Object mSources;

    /** Observes one source LiveData and hands each value to mObserver. */
    public static class Source implements Observer {
        public final LiveData<?> mLiveData;
        public final Observer mObserver;

        public Source(LiveData<?> liveData, Observer observer) {
            this.mLiveData = liveData;
            this.mObserver = observer;
        }

        @Override
        public void onChanged(Object value) {
            mObserver.onChanged(value);
        }
    }
}
