/*
 * Stand-in for android.net.http.AndroidHttpClient, which Android 6 removed from the platform:
 * a client of Apache httpclient 4.5 that sends the given User-Agent. The code calls newInstance,
 * getParams, execute and close.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient {

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
