package callbacks;

/** Marks what a dialog tells about the choice made in it. */
public interface SelectionMarker {
}
