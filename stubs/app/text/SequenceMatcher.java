// Stand-in for a text-matching library's matcher: check tells whether the text from start on
// matches (0), does not match (1), or cannot tell (any other value).
package app.text;

public interface SequenceMatcher {
    int check(CharSequence text, int start);
}
