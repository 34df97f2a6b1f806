// Stand-in for AndroidX ActivityResultContracts: only PickVisualMedia's "images only" media type,
// which a PickVisualMediaRequest names before the picker (n0_2 kind 1) is launched.
package androidx.activity.result.contract;

public final class ActivityResultContracts {
    public static final class PickVisualMedia {
        public static final class ImageOnly {
            public static final ImageOnly INSTANCE = new ImageOnly();

            private ImageOnly() {
            }
        }
    }
}
