/*
 * Wraps an Appendable and puts two spaces before each line written through it. atLineStart begins
 * true, and the indent is written lazily, before the first character of a line, so a trailing
 * newline leaves no dangling spaces. For example, "a\nb" becomes "  a\n  b".
 */
package app.engine;

import java.io.IOException;

public final class IndentingAppendable implements Appendable {
    public final Appendable delegate;
    /**
     * Set by each character written: true right after '\n', false after anything else.
     */
    public boolean atLineStart = true;

    public IndentingAppendable(Appendable appendable) {
        this.delegate = appendable;
    }

    @Override
    public final Appendable append(char c) throws IOException {
        if (this.atLineStart) {
            this.atLineStart = false;
            this.delegate.append("  ");
        }
        this.atLineStart = c == '\n';
        this.delegate.append(c);
        return this;
    }

    @Override
    public final Appendable append(CharSequence charSequence) throws IOException {
        // A null sequence is written as empty, which still emits the indent when at line start.
        if (charSequence == null) {
            charSequence = "";
        }
        append(charSequence, 0, charSequence.length());
        return this;
    }

    @Override
    public final Appendable append(CharSequence charSequence, int i, int i2) throws IOException {
        if (charSequence == null) {
            charSequence = "";
        }
        // Even an empty range writes the indent here when at line start, and the flag is then
        // false until a newline arrives.
        if (this.atLineStart) {
            this.atLineStart = false;
            this.delegate.append("  ");
        }
        // Each character of the range goes through append(char), so every newline inside the
        // range indents the line that follows it.
        for (int j = i; j < i2; j++) {
            append(charSequence.charAt(j));
        }
        return this;
    }
}
