package app.functions;

/** A piece of work with no argument and no result; TaskRunnable runs it and reports the outcome. */
public interface Action {
    void invoke();
}
