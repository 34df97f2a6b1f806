package androidx.appcompat.app;

/** The day/night state that ReportHelper's location role (kind 4) starts from. */
public final class n0_2 {
}
