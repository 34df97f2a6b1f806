package parsing;

/** Names that the page parser looks for; null entries match anything. */
public final class ParserSettings {
    public String[] names;
}
