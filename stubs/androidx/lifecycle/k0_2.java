// Stand-in for AndroidX ViewModelProvider.NewInstanceFactory under its shortened name: d is the
// creation-extras key that carries a view model's key.
package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

public class k0_2 implements ViewModelProvider.Factory {
    public static final CreationExtras.Key<String> d = new CreationExtras.Key<String>() {
    };
}
