// Stand-in for androidx.datastore's SimpleActor onComplete / onUndeliveredElement callbacks.
package callbacks;

import actor.Message;

public interface CompletionCallback {
    void onComplete(Throwable cause);

    void onUndelivered(Message message, Throwable cause);
}
