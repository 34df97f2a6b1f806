package http;

/** An http or https address that UrlBuilder has checked. */
public final class ParsedUrl {
    public final String url;

    public ParsedUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
