// Stand-in for Firebase's datatransport Transformer: turns a value into another, e.g. an event
// into its bytes.
package com.google.android.datatransport;

public interface Transformer<T, U> {
    U apply(T input);
}
