// Stand-in for androidx.datastore's SimpleActor consumeMessage: handles one queued message.
package actor;

public interface MessageHandler {
    void handle(Message message);
}
