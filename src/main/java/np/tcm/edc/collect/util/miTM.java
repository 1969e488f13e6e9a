/*
 * An X509TrustManager whose check methods return without throwing, so any client or server chain
 * passes.
 */
package np.tcm.edc.collect.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts every certificate; used when restHttpsIgnoreSsl is true.
 */
public class miTM implements X509TrustManager {

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array, so no accepted issuer is named.
        return new X509Certificate[0];
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) {
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) {
    }
}
