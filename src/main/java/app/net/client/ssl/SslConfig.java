/*
 * Pairs an SSL socket factory with the trust manager it came from.
 */
package app.net.client.ssl;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class SslConfig {
    public SSLSocketFactory socketFactory;
    public X509TrustManager trustManager;
}
