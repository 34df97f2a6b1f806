// Stand-in for eftimoff PatternView's listener, called when a drawn pattern is finished.
package com.eftimoff.patternview;

public interface d_2 {
    void a();
}
