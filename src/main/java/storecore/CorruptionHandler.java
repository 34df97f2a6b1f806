package storecore;

/** Gives the data that replaces a store's content when it can't be read. */
public interface CorruptionHandler {
    Object handleCorruption(Exception exception);
}
