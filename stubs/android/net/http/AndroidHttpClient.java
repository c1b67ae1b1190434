/*
 * Stand-in written for this project: the framework class android.net.http.AndroidHttpClient is no
 * longer part of Android and no package registry serves it. This is not the framework code; it
 * keeps only the members BrowserTask calls and hands the work on to httpclient 4.5's
 * DefaultHttpClient.
 */
package android.net.http;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

/**
 * HTTP client set up with a user agent. Like the framework class it does not follow redirects,
 * and close() shuts its connections down, which also stops a request running on another thread.
 */
public final class AndroidHttpClient {

    private final DefaultHttpClient delegate;

    private AndroidHttpClient(DefaultHttpClient delegate) {
        this.delegate = delegate;
    }

    /**
     * @param userAgent sent as the User-Agent header of every request
     * @param context   not used; kept for the framework signature
     */
    public static AndroidHttpClient newInstance(String userAgent, Context context) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpProtocolParams.setUserAgent(params, userAgent);
        HttpClientParams.setRedirecting(params, false);
        return new AndroidHttpClient(client);
    }

    /**
     * The client's live parameters; changes apply to later requests.
     */
    public HttpParams getParams() {
        return delegate.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    public void close() {
        delegate.getConnectionManager().shutdown();
    }
}
