// Stand-in for Lottie's LottieComposition: the animation's JSON with its size and frame range.
// Lottie renders its layers; this stand-in keeps only what timing needs.
package com.airbnb.lottie;

import org.json.JSONObject;

public final class LottieComposition {
    public final JSONObject json;
    public final int width;
    public final int height;
    public final float frameRate;
    public final float startFrame;
    public final float endFrame;

    public LottieComposition(JSONObject json) {
        this.json = json;
        this.width = json.optInt("w");
        this.height = json.optInt("h");
        this.frameRate = (float) json.optDouble("fr", 30);
        this.startFrame = (float) json.optDouble("ip", 0);
        this.endFrame = (float) json.optDouble("op", 0);
    }

    /** Duration in milliseconds. */
    public long getDuration() {
        return frameRate <= 0 ? 0 : (long) ((endFrame - startFrame) / frameRate * 1000);
    }
}
