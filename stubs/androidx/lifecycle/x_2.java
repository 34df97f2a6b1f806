// Stand-in for AndroidX MutableLiveData under its shortened name: LiveData that anyone may set.
package androidx.lifecycle;

public class x_2<T> extends u_2<T> {
}
