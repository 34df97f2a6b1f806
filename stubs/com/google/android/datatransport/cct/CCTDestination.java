// Stand-in for Firebase's datatransport CCTDestination: the name of the log backend.
package com.google.android.datatransport.cct;

public final class CCTDestination {
    public static final CCTDestination INSTANCE = new CCTDestination("cct");

    private final String name;

    private CCTDestination(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
