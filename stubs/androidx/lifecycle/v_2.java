// Stand-in for AndroidX MediatorLiveData's Source under its shortened name: observes one source
// LiveData and hands each value to the observer d.
package androidx.lifecycle;

public class v_2 implements y_2 {
    public final u_2<?> c;
    public final y_2 d;

    public v_2(u_2<?> liveData, y_2 observer) {
        this.c = liveData;
        this.d = observer;
    }

    @Override
    public void d(Object value) {
        d.d(value);
    }
}
