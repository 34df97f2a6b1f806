package app.ui3;

/**
 * Told of the colour picked in a colour list (ListSelectDialog), to paint the owner's button.
 */
public interface ColorCallback {
    void setButtonColor(int color);
}
