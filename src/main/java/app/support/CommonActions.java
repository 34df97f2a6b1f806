package app.support;

/**
 * Numbered actions shared by the screens. The one caller, the sync item of the sales dashboard's
 * menu, asks for action 3 before it starts the sync and uses no result. Nothing in the program
 * says what that action does besides the sync the caller goes on to run, so it adds no work.
 */
public final class CommonActions {
    private CommonActions() {
    }

    public static void perform(int action) {
    }
}
