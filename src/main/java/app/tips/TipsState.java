package app.tips;

/** The state of the tips shown to the user: the one current now. */
public final class TipsState {
    public int current;
}
