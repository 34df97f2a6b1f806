// Stand-in for Lottie's LottieResult: the parsed composition (a) or why parsing failed (b).
package com.airbnb.lottie;

public final class e0_2 {
    public final LottieComposition a;
    public final Throwable b;

    public e0_2(LottieComposition value) {
        this.a = value;
        this.b = null;
    }

    public e0_2(Throwable exception) {
        this.a = null;
        this.b = exception;
    }
}
