package androidx.dynamicanimation.animation;

import app.ui3.ReportHelper;

/** The frame source that ReportHelper's frame role (kind 5) keeps beside its Choreographer. */
public final class a_2 {
    public final ReportHelper helper;

    public a_2(ReportHelper helper) {
        this.helper = helper;
    }
}
