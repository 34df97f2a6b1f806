package actionmode;

/** An action mode of the app's own action bar, handed to ActionModeCallback. */
public abstract class CompatActionMode {
}
