package android.support.v4.media;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Sends requests to a media browser service through its messenger; a also starts a text for the
 * callers that build one.
 */
public final class c_2 {
    private final Messenger service;

    public c_2(Messenger service) {
        this.service = service;
    }

    /** Sends the request what with its data; the answer comes to replyTo. */
    public void sendMessage(int what, Bundle data, Messenger replyTo) throws RemoteException {
        Message message = Message.obtain();
        message.what = what;
        message.setData(data);
        message.replyTo = replyTo;
        service.send(message);
    }
}
