// Stand-in for kotlinx's ChannelResult.Failed: a send that the channel did not take.
package channels;

public class FailedResult {
}
