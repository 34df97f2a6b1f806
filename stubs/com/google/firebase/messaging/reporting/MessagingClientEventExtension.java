// Stand-in for Firebase Cloud Messaging's client event report, as bytes for sending.
package com.google.firebase.messaging.reporting;

import java.nio.charset.StandardCharsets;

public final class MessagingClientEventExtension {
    private final String event;

    public MessagingClientEventExtension(String event) {
        this.event = event;
    }

    public byte[] toByteArray() {
        return this.event.getBytes(StandardCharsets.UTF_8);
    }
}
