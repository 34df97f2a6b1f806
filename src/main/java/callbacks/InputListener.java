package callbacks;

/** Gets the text typed in a dialog. */
public interface InputListener {
    void onInput(String input);
}
