/*
 * Turns certificate streams into trust managers through an in-memory key store, and a BKS key
 * store with its password into key managers, wrapping unexpected failures in KeyStoreException.
 * findX509TrustManager then picks the X509 manager out of a factory's result.
 */
package app.net.client.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Key and trust managers built from certificate streams. No streams gives null, so the caller
 * falls back to the platform defaults.
 */
public class SslUtils {

    public static TrustManager[] createTrustManagers(InputStream[] certificates) throws NoSuchAlgorithmException, KeyStoreException {
        if (certificates == null || certificates.length == 0) {
            return null;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, which must happen before entries can be
            // added.
            keyStore.load(null, null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Null streams are skipped without using an alias, so aliases stay dense: streams
                // [a, null, b] become "0" and "1".
                if (certificate == null) {
                    continue;
                }
                try {
                    Certificate cert = factory.generateCertificate(certificate);
                    keyStore.setCertificateEntry(Integer.toString(index++), cert);
                } finally {
                    // Each stream is closed whether or not it parsed.
                    certificate.close();
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            // Declared exceptions pass through unchanged; parse or I/O errors such as
            // CertificateException are wrapped.
            throw e;
        } catch (Exception e) {
            throw new KeyStoreException(e);
        }
    }

    public static KeyManager[] createKeyManagers(InputStream bksFile, String password) throws NoSuchAlgorithmException, KeyStoreException {
        // A null password also returns null rather than trying an unprotected store.
        if (bksFile == null || password == null) {
            return null;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            // The same password opens the store and the private keys in it.
            keyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            throw e;
        } catch (Exception e) {
            throw new KeyStoreException(e);
        }
    }

    public static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        // The first X509TrustManager wins; null when there is none.
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }
}
