// Stand-in for AndroidX TextViewCompat's per-API helpers (Api16Impl, Api17Impl, Api23Impl,
// Api24Impl, Api28Impl) and its OreoCallback: the action-mode callback of a text view, passed on
// to the wrapped callback.
package androidx.core.widget;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public final class TextViewCompat {
    private TextViewCompat() {
    }

    public static final class Api16Impl {
        private Api16Impl() {
        }

        /** Whether the text view adds font padding. */
        public static boolean getIncludeFontPadding(TextView textView) {
            return textView.getIncludeFontPadding();
        }
    }

    public static final class Api17Impl {
        private Api17Impl() {
        }

        /** The view's layout direction. */
        public static int getLayoutDirection(View view) {
            return view.getLayoutDirection();
        }

        /** The view's text direction. */
        public static int getTextDirection(View view) {
            return view.getTextDirection();
        }

        /** The text view's locale. */
        public static Locale getTextLocale(TextView textView) {
            return textView.getTextLocale();
        }
    }

    public static final class Api23Impl {
        private Api23Impl() {
        }

        /** The text view's break strategy. */
        public static int getBreakStrategy(TextView textView) {
            return textView.getBreakStrategy();
        }

        /** The text view's hyphenation frequency. */
        public static int getHyphenationFrequency(TextView textView) {
            return textView.getHyphenationFrequency();
        }
    }

    public static final class Api24Impl {
        private Api24Impl() {
        }

        /** The decimal symbols of a locale. */
        public static DecimalFormatSymbols getInstance(Locale locale) {
            return DecimalFormatSymbols.getInstance(locale);
        }
    }

    public static final class Api28Impl {
        private Api28Impl() {
        }

        /** The digits of the decimal symbols. */
        public static String[] getDigitStrings(DecimalFormatSymbols symbols) {
            return symbols.getDigitStrings();
        }

        /** The text view's text metrics parameters. */
        public static PrecomputedText.Params getTextMetricsParams(TextView textView) {
            return textView.getTextMetricsParams();
        }

        /** Sets the distance from the top to the first baseline. */
        public static void setFirstBaselineToTopHeight(TextView textView,
                int firstBaselineToTopHeight) {
            textView.setFirstBaselineToTopHeight(firstBaselineToTopHeight);
        }
    }

    public static class OreoCallback implements ActionMode.Callback {
        private final ActionMode.Callback callback;

        public OreoCallback(ActionMode.Callback callback, TextView textView) {
            this.callback = callback;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return callback.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return callback.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return callback.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            callback.onDestroyActionMode(mode);
        }
    }
}
