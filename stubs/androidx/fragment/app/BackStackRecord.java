// Stand-in for AndroidX BackStackRecord: a transaction that its FragmentManager runs at once, and
// undoes when it is popped from the back stack.
package androidx.fragment.app;

import java.util.ArrayList;

public class BackStackRecord extends FragmentTransaction {
    final FragmentManager manager;
    private boolean committed;

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    @Override
    public int commit() {
        // Runs every operation before returning, unlike AndroidX, where commit only schedules the
        // transaction to run later on the main thread.
        return commitInternal(false);
    }

    @Override
    public int commitAllowingStateLoss() {
        return commitInternal(true);
    }

    @Override
    public void commitNow() {
        // Accepts a transaction that was added to the back stack, unlike AndroidX, whose commitNow
        // throws IllegalStateException for one.
        commitInternal(false);
    }

    /** Runs the operations; returns the back stack index, or -1 when not added to it. */
    public int commitInternal(boolean allowStateLoss) {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        if (!allowStateLoss && manager.host.isStateSaved()) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        for (Op op : ops) {
            switch (op.cmd) {
                case OP_ADD:
                    manager.addFragment(op.fragment);
                    break;
                case OP_REPLACE:
                    for (Fragment old : new ArrayList<>(manager.added)) {
                        if (old.mContainerId == op.fragment.mContainerId && old != op.fragment) {
                            op.removed.add(old);
                            manager.removeFragment(old);
                        }
                    }
                    if (!manager.added.contains(op.fragment)) {
                        manager.addFragment(op.fragment);
                    }
                    break;
                case OP_REMOVE:
                    manager.removeFragment(op.fragment);
                    break;
                case OP_HIDE:
                    manager.setHidden(op.fragment, true);
                    break;
                case OP_SHOW:
                    manager.setHidden(op.fragment, false);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown cmd: " + op.cmd);
            }
        }
        if (addToBackStack) {
            manager.backStack.add(this);
            return manager.backStack.size() - 1;
        }
        return -1;
    }

    void undo() {
        for (int i = ops.size() - 1; i >= 0; i--) {
            Op op = ops.get(i);
            switch (op.cmd) {
                case OP_ADD:
                    manager.removeFragment(op.fragment);
                    break;
                case OP_REPLACE:
                    manager.removeFragment(op.fragment);
                    for (Fragment old : op.removed) {
                        manager.addFragment(old);
                    }
                    break;
                case OP_REMOVE:
                    manager.addFragment(op.fragment);
                    break;
                case OP_HIDE:
                    manager.setHidden(op.fragment, false);
                    break;
                case OP_SHOW:
                    manager.setHidden(op.fragment, true);
                    break;
                default:
                    break;
            }
        }
    }
}
