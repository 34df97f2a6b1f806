// Stand-in for Lottie's LottieResult: the parsed composition (a) or why parsing failed (b).
package com.airbnb.lottie;

public final class LottieResult {
    public final LottieComposition a;
    public final Throwable b;

    public LottieResult(LottieComposition value) {
        this.a = value;
        this.b = null;
    }

    public LottieResult(Throwable exception) {
        this.a = null;
        this.b = exception;
    }
}
