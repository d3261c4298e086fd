/*
 * Checks client and server certificate chains by passing them to the platform's default X509 trust
 * manager, which is looked up again on each check. It reports no accepted issuers.
 */
package com.galdarix.android.common.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class NoOpTrustManager implements X509TrustManager {

    /** Returns the platform's default X509 trust manager. */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            // Initialising with a null KeyStore makes the factory use the system's default trust
            // store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Lookup failures are rethrown as CertificateException, so callers of the check
            // methods see one checked exception type.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public final void checkClientTrusted(final X509Certificate[] arg0, final String arg1) throws CertificateException {
        defaultTrustManager().checkClientTrusted(arg0, arg1);
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] arg0, final String arg1) throws CertificateException {
        defaultTrustManager().checkServerTrusted(arg0, arg1);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // An empty array is returned, not the default manager's issuer list.
        return new X509Certificate[] {};
    }

}
