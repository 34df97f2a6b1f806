// Stand-in for AndroidX AutoScrollHelper's ClampedScroller: how fast an auto-scroll runs over
// time, with its ramp-up and ramp-down durations in ms, the target velocity, the start time, the
// time of the last step, the stop time (-1 while running), the value when stopped and the
// effective ramp-down; getValueAt(time) gives the speed factor at a time.
package androidx.core.widget;

public final class AutoScrollHelper {
    private AutoScrollHelper() {
    }

    public static class ClampedScroller {
        public int mRampUpDuration;
        public int mRampDownDuration;
        public float mTargetVelocityY;
        public long mStartTime = Long.MIN_VALUE;
        public long mDeltaTime;
        public long mStopTime = -1;
        public float mStopValue;
        public int mEffectiveRampDown;

        public float getValueAt(long currentTime) {
            if (currentTime < mStartTime) {
                return 0f;
            }
            if (mStopTime < 0 || currentTime < mStopTime) {
                long elapsedSinceStart = currentTime - mStartTime;
                return 0.5f * constrain(elapsedSinceStart / (float) mRampUpDuration);
            }
            long elapsedSinceEnd = currentTime - mStopTime;
            return (1 - mStopValue) + mStopValue * constrain(elapsedSinceEnd / (float) mEffectiveRampDown);
        }

        private static float constrain(float value) {
            return value > 1f ? 1f : value < 0f ? 0f : value;
        }
    }
}
