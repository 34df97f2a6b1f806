/*
 * Builds the support page URL once, at class initialization, from hostBuilder.
 */
package app.sync2;

public abstract class SupportUrls {

    public static final String SUPPORT_URL = ApiClient.hostBuilder().appendPath("sup.html").build().toString();

}
