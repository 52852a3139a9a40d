/*
 * Passes every X509TrustManager call straight to the wrapped manager, so trust decisions and the
 * accepted issuers are exactly the delegate's.
 */
package app.net.client.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the given manager (built from the pinned certificates) trusts, and nothing else.
 */
public class CertTrustManager implements X509TrustManager {

    /**
     * Final, so the delegate cannot be swapped after construction.
     */
    public final X509TrustManager delegate;

    public CertTrustManager(X509TrustManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A CertificateException from the delegate propagates unchanged, which aborts the TLS
        // handshake.
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
