// Stand-in for Firebase's datatransport Transport: sends events of one type.
package com.google.android.datatransport;

public interface Transport<T> {
    void send(Event<T> event);
}
