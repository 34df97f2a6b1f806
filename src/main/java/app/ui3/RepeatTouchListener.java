/*
 * Starts a delayed task when a view is pressed and removes it on release or cancel, using one
 * Handler per press. Which constructor runs fixes the type code. The type picks the delay, 150 ms
 * for types 0 and 2 and 200 ms for types 1 and 3, and the TaskRunner code, 8 to 11. The handler
 * field doubles as the pressed flag: non-null means a press started and has not ended. The four
 * branches of onTouch differ only in that delay.
 */
package app.ui3;

import android.view.MotionEvent;
import android.view.View;

public final class RepeatTouchListener implements View.OnTouchListener {
    public android.os.Handler handler;
    public final Runnable repeatTask;

    public final int type;
    public final View.OnClickListener listener;

    public RepeatTouchListener(ReorderListener listener) {
        type = 0;
        this.listener = listener;
        repeatTask = new TaskRunner(this, 8);
    }

    /**
     * The byte argument is never read; it only selects this overload, giving type 1 with
     * TaskRunner code 9.
     */
    public RepeatTouchListener(ReorderListener listener, byte unused) {
        type = 1;
        this.listener = listener;
        repeatTask = new TaskRunner(this, 9);
    }

    /**
     * Whatever is passed here must also be a View.OnClickListener, since it is stored in listener.
     */
    public RepeatTouchListener(FinanItemMoveListener listener) {
        type = 2;
        this.listener = listener;
        repeatTask = new TaskRunner(this, 10);
    }

    /**
     * The byte argument only selects this overload, giving type 3 with TaskRunner code 11.
     */
    public RepeatTouchListener(FinanItemMoveListener listener, byte unused) {
        type = 3;
        this.listener = listener;
        repeatTask = new TaskRunner(this, 11);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        TaskRunner runnable;
        // type is final and set only by the four constructors, so it is always 0 to 3 and the
        // default label is reached only together with 0.
        switch (type) {
            case 0:
            default:
                switch (event.getAction()) {
                    case 0:
                        // A second down during an active press is consumed without posting again,
                        // so one press never has two tasks pending.
                        if (handler != null) {
                            return true;
                        }

                        // A Handler made with no arguments binds to the calling thread's Looper,
                        // so the task runs on the thread that delivers touch events.
                        handler = new android.os.Handler();
                        runnable = (TaskRunner) repeatTask;

                        handler.postDelayed(runnable, 150L);
                        // Returning false leaves the event to the view's own handling, so its
                        // normal press and click processing still happens.
                        return false;

                    // Action 1 is ACTION_UP and action 3 is ACTION_CANCEL. Clearing the handler lets the next press post again.
                    // Other actions, including move, leave a pending task in place.
                    case 1:
                    case 3:
                        // An up or cancel with no active press is consumed and changes nothing.
                        if (handler == null) {
                            return true;
                        }

                        handler.removeCallbacks(this.repeatTask);
                        handler = null;
                        return false;

                    default:
                        return false;
                }

            case 1:
                switch (event.getAction()) {
                    case 0:
                        if (handler != null) {
                            return true;
                        }
                        handler = new android.os.Handler();
                        runnable = (TaskRunner) repeatTask;

                        // Same as type 0, but the task waits 200 ms.
                        handler.postDelayed(runnable, 200L);
                        return false;

                    case 1:
                    case 3:
                        if (handler == null) {
                            return true;
                        }

                        handler.removeCallbacks(this.repeatTask);
                        handler = null;
                        return false;

                    default:
                        return false;
                }

            case 2:
                switch (event.getAction()) {
                    case 0:
                        if (handler != null) {
                            return true;
                        }
                        handler = new android.os.Handler();
                        runnable = (TaskRunner) repeatTask;

                        // Type 2 uses type 0's 150 ms delay with its own TaskRunner.
                        handler.postDelayed(runnable, 150L);
                        return false;

                    case 1:
                    case 3:
                        if (handler == null) {
                            return true;
                        }

                        handler.removeCallbacks(this.repeatTask);
                        handler = null;
                        return false;

                    default:
                        return false;
                }

            case 3:
                switch (event.getAction()) {
                    case 0:
                        if (handler != null) {
                            return true;
                        }
                        handler = new android.os.Handler();
                        runnable = (TaskRunner) repeatTask;

                        // Type 3 uses type 1's 200 ms delay with its own TaskRunner.
                        handler.postDelayed(runnable, 200L);
                        return false;

                    case 1:
                    case 3:
                        if (handler == null) {
                            return true;
                        }

                        handler.removeCallbacks(this.repeatTask);
                        handler = null;
                        return false;

                    default:
                        return false;
                }
        }
    }
}
