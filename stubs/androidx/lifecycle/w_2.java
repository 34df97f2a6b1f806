// Stand-in for AndroidX MediatorLiveData under its shortened name: LiveData fed by other LiveData
// sources; l holds the sources (each a v_2).
package androidx.lifecycle;

public class w_2 extends x_2<Object> {
    public Object l;
}
