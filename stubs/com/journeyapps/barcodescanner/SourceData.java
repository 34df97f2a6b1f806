// Stand-in for zxing-android-embedded's SourceData: one camera preview frame (image: its bytes in
// state, its width indexI and height indexJ), its ImageFormat and the camera's rotation in degrees.
package com.journeyapps.barcodescanner;

public final class SourceData {
    public final Frame image;
    public final int format;
    public final int rotation;

    public SourceData(byte[] data, int width, int height, int format, int rotation) {
        this.image = new Frame(data, width, height);
        this.format = format;
        this.rotation = rotation;
    }

    public static final class Frame {
        public final byte[] state;
        public final int indexI;
        public final int indexJ;

        Frame(byte[] state, int indexI, int indexJ) {
            this.state = state;
            this.indexI = indexI;
            this.indexJ = indexJ;
        }
    }
}
