package channel;

import rpc.StateInfo;

/** A channel whose listener hears of its first connectivity state. */
public final class ChannelHolder {
    /** Told of a channel's state. */
    public interface StateListener {
        void onState(StateInfo state);
    }

    public StateListener stateListener;
}
