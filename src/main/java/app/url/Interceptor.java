/*
 * Declares one hook that takes a chain object and returns a Response, possibly throwing
 * IOException.
 */
package app.url;

import java.io.IOException;

public interface Interceptor
{
    Response intercept(s9.f_2 chain) throws IOException;
}
