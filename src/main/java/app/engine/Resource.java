package app.engine;

/** A loaded value held for reuse: its class, the value, its size in bytes, and its release. */
public interface Resource {
    Class getResourceClass();

    Object get();

    int getSize();

    void recycle();
}
