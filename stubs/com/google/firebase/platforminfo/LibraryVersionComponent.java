// Stand-in for Firebase's LibraryVersionComponent: a library's version read from the app.
package com.google.firebase.platforminfo;

public final class LibraryVersionComponent {
    private LibraryVersionComponent() {
    }

    public interface VersionExtractor<T> {
        String extract(T source);
    }
}
