// Stand-in for AndroidX OnBackPressedCallback: a back handler that can be switched on and off.
package androidx.activity;

public abstract class OnBackPressedCallback extends o_2 {
    public OnBackPressedCallback(boolean enabled) {
        super(enabled);
    }

    public abstract void handleOnBackPressed();

    @Override
    public void a() {
        handleOnBackPressed();
    }
}
