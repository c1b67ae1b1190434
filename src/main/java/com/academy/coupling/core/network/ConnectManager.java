/*
 * Writes fixed HTTP settings into a caller-supplied HttpParams: the expect-continue handshake is
 * turned off, and the connect and socket-read timeouts are both set to the same value.
 */
package com.academy.coupling.core.network;

import android.content.Context;

import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ConnectManager {

    public static void setParameter(Context context, HttpParams params) {

        // Both timeouts are in milliseconds, so 20 * 1000 gives 20000.
        int timeOut = 20 * 1000;    // 20 seconds

        // not use expect-continue handshake.
        params.setParameter("http.protocol.expect-continue", false);

        // set connection timeout
        params.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeOut);

        // set socket timeout
        params.setParameter(HttpConnectionParams.SO_TIMEOUT, timeOut);

    }

}
