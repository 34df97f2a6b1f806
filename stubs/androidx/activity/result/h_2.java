// Stand-in for AndroidX PickVisualMediaRequest under its shortened name: a request to pick media,
// a the media type asked for.
package androidx.activity.result;

public class h_2 {
    public Object a;
}
