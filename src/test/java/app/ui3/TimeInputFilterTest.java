/*
 * Types keys one by one into an EditText that carries only TimeInputFilter and compares the text
 * left over. Each case shows a key being rejected while the keys before it stay.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The HH:MM filter on a route stop's time fields: each key is kept only while the text is a valid time's prefix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeInputFilterTest {

    /**
     * Each key is inserted on its own at the cursor, as a keyboard does, so the filter judges one
     * character at a time and a rejected key does not stop the ones after it.
     */
    private static String typed(String keys) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new TimeInputFilter()});
        for (char key : keys.toCharArray()) {
            field.getText().insert(field.getSelectionStart(), String.valueOf(key));
        }
        return field.getText().toString();
    }

    @Test
    public void keepsATime() {
        assertEquals("08:45", typed("08:45"));
    }

    @Test
    public void dropsKeysThatCannotStartATime() {
        assertEquals("1", typed("1a"));
        assertEquals("", typed("3"));
        // 2 can begin an hour, but 24 is no valid hour, so the 4 is dropped.
        assertEquals("2", typed("24"));
        assertEquals("23:", typed("23:7"));
        // Once the time is full, a fifth digit has no place and is dropped.
        assertEquals("12:30", typed("12:305"));
        assertEquals("", typed(":"));
    }
}
