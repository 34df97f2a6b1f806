/*
 * Enum pairing each language with a fixed list of code strings.
 */
package language;

import java.util.Arrays;
import java.util.List;

public enum LanguageCodes {
    BENGALI(new String[]{"beng", "bng2"});

    public final List codes;

    private LanguageCodes(String... strArr) {
        // Arrays.asList returns a fixed-size list backed by the varargs array.
        this.codes = Arrays.asList(strArr);
    }
}
