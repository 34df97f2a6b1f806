package http;

import app.sales.callback.MultiPurposeHolder;

/** A request as MultiPurposeHolder's request mode builds it: the parsed URL, the method and the headers. */
public final class OrderCalculator {
    public final ParsedUrl url;
    public final String method;
    public final Object headers;

    public OrderCalculator(MultiPurposeHolder builder) {
        this.url = (ParsedUrl) builder.primary;
        this.method = (String) builder.secondary;
        this.headers = builder.tertiary;
    }
}
