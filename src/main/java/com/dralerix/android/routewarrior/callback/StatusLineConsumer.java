/*
 * Callback that takes an Apache HTTP StatusLine, which carries a response's protocol version,
 * status code and reason phrase.
 */
package com.dralerix.android.routewarrior.callback;

import org.apache.http.StatusLine;

public interface StatusLineConsumer {
    public void accept(StatusLine statusLine);
}
