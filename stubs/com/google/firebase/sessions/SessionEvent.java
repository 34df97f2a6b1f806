// Stand-in for Firebase Sessions' SessionEvent: the start of a session.
package com.google.firebase.sessions;

public final class SessionEvent {
    public final String sessionId;
    public final long timestampMicros;

    public SessionEvent(String sessionId, long timestampMicros) {
        this.sessionId = sessionId;
        this.timestampMicros = timestampMicros;
    }
}
