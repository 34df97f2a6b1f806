package flowimpl;

import actions.SuspendAction;
import flow.Resumable;

/** A resumable block that can make a fresh copy of itself for a value and a completion. */
public abstract class ResumableBase implements Resumable, SuspendAction {
    public Resumable create(Object value, Resumable completion) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }
}
