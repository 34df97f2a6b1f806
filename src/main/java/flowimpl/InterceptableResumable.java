package flowimpl;

import flow.Resumable;

/** A resumable that may be wrapped, for example to resume on another thread. */
public abstract class InterceptableResumable extends ResumableBase {
    private Resumable intercepted;

    /** The wrapped form, made once; itself when nothing wraps it. */
    public Resumable intercepted() {
        if (this.intercepted == null) {
            this.intercepted = this;
        }
        return this.intercepted;
    }
}
