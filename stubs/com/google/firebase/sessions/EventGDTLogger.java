// Stand-in for Firebase Sessions' EventGDTLogger: a session event's bytes for sending (JSON).
package com.google.firebase.sessions;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventGDTLogger {
    public static Object a(EventGDTLogger logger, SessionEvent event) {
        try {
            JSONObject json = new JSONObject();
            json.put("session_id", event.sessionId);
            json.put("event_timestamp_us", event.timestampMicros);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
