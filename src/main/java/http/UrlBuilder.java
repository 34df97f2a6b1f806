package http;

import java.net.URI;
import java.net.URISyntaxException;

/** Checks an address, alone or against a base address, and builds the ParsedUrl. */
public final class UrlBuilder {
    /** parse's result when the address was read. */
    public static final int SUCCESS = 1;
    /** parse's result when the address is not an http or https one, or cannot be read. */
    public static final int INVALID = 2;

    public final int kind;
    private String url;

    public UrlBuilder(int kind) {
        this.kind = kind;
    }

    public int parse(ParsedUrl base, String input) {
        try {
            URI uri = base == null ? new URI(input) : new URI(base.url).resolve(input);
            String scheme = uri.getScheme();
            if (uri.getHost() == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return INVALID;
            }
            url = uri.toString();
            return SUCCESS;
        } catch (URISyntaxException | IllegalArgumentException e) {
            return INVALID;
        }
    }

    public ParsedUrl build() {
        if (url == null) throw new IllegalStateException("no address parsed");
        return new ParsedUrl(url);
    }
}
