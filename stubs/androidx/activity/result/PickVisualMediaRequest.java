// Stand-in for AndroidX PickVisualMediaRequest: a request to pick media of a type.
package androidx.activity.result;

public class PickVisualMediaRequest {
    /** The media type asked for. */
    public Object mediaType;
}
