package tasks;

/** Turns one value into another. */
public interface ValueMapper {
    Object apply(Object value);
}
