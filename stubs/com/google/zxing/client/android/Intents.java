// Stand-in for ZXing Android's Intents: the action and extras of a scan request and its answer.
package com.google.zxing.client.android;

public final class Intents {
    private Intents() {
    }

    public static final class Scan {
        public static final String ACTION = "com.google.zxing.client.android.SCAN";
        public static final String FORMATS = "SCAN_FORMATS";
        public static final String ORIENTATION_LOCKED = "SCAN_ORIENTATION_LOCKED";
        public static final String BEEP_ENABLED = "BEEP_ENABLED";
        public static final String RESULT = "SCAN_RESULT";
        public static final String RESULT_FORMAT = "SCAN_RESULT_FORMAT";

        private Scan() {
        }
    }
}
