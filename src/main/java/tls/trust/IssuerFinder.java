package tls.trust;

import java.security.cert.X509Certificate;

/** Finds the CA certificate that issued and signed a certificate, or null. */
public interface IssuerFinder {

    X509Certificate findIssuer(X509Certificate cert);
}
