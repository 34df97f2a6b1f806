package http;

import app.sales.callback.MultiPurposeHolder;

/** A request as MultiPurposeHolder's request mode builds it: the parsed URL, the method, the headers and the body. */
public final class OrderCalculator {
    public final ParsedUrl url;
    public final String method;
    public final Object headers;
    public final Object body;

    public OrderCalculator(MultiPurposeHolder builder) {
        this.url = (ParsedUrl) builder.primary;
        this.method = (String) builder.secondary;
        this.headers = builder.tertiary;
        this.body = builder.quaternary;
    }
}
