// Stand-in for androidx.datastore's actor message (a read or an update handed to the actor).
package actor;

public abstract class Message {
}
