// Stand-in for Glide's RequestManager: the lifecycle that it adds itself to as a listener.
package com.bumptech.glide;

import com.bumptech.glide.manager.Lifecycle;

public class RequestManager {
    public final Lifecycle lifecycle;

    public RequestManager(Lifecycle lifecycle) { this.lifecycle = lifecycle; }
}
