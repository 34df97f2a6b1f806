// Stand-in for Glide's SingleRequest, as an interface that nothing here implements: begin starts
// the load, clear clears it, isComplete tells whether it completed and isCleared whether it was
// cleared.
package com.bumptech.glide.request;

public interface SingleRequest extends Request {
    void begin();

    void clear();

    boolean isCleared();

    boolean isComplete();
}
