package callbacks;

/** Marks what is told when an item is sent. */
public interface TransmitMarker {
}
