/*
 * Lists three authentication schemes: BASIC, DIGEST and X_ABLY_TOKEN.
 */
package app.auth;

public enum AuthScheme {
    BASIC,
    DIGEST,
    X_ABLY_TOKEN
}
