/*
 * Builds the subject-keyed map once, in the constructor, and only reads it afterwards. findIssuer
 * takes the set stored under a certificate's issuer name and returns the first member whose public
 * key verifies the certificate's signature. equals and hashCode depend only on that map.
 */
package tls.trust;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

/**
 * {@link IssuerFinder} that indexes CA certificates by their subject, so the issuer of a
 * certificate is looked up among the CA certificates whose subject matches its issuer.
 */
public final class CertificateIssuerIndex implements IssuerFinder {

    private final Map issuerIndex;

    public CertificateIssuerIndex(X509Certificate... caCerts) {
        // Insertion-ordered collections keep the order the CAs were passed in: CAs A and then B
        // with the same subject give the set [A, B], and A is tried first. A duplicate certificate
        // is stored only once.
        Map newIssuerIndex = new LinkedHashMap();
        for (X509Certificate caCert : caCerts) {
            X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
            Set<X509Certificate> set =
                    (Set<X509Certificate>) newIssuerIndex.get(subjectX500Principal);
            if (set == null) {
                set = new LinkedHashSet();
                newIssuerIndex.put(subjectX500Principal, set);
            }
            set.add(caCert);
        }
        issuerIndex = newIssuerIndex;
    }

    @Override
    public X509Certificate findIssuer(X509Certificate cert) {
        X500Principal issuerX500Principal = cert.getIssuerX500Principal();
        Set<X509Certificate> set = (Set<X509Certificate>) issuerIndex.get(issuerX500Principal);
        // Null means no CA has a subject equal to this certificate's issuer.
        if (set == null) {
            return null;
        }
        for (Object element : set) {
            X509Certificate caCert = (X509Certificate) element;
            boolean verify = false;
            try {
                // verify throws when the signature does not match. Any exception counts as "not
                // this candidate", the loop moves on, and null is returned if no candidate
                // verifies.
                cert.verify(caCert.getPublicKey());
                verify = true;
            } catch (Exception e) {
                // not signed by this candidate
            }
            if (verify) {
                return (X509Certificate) element;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        // Two indexes are equal when their maps are equal; Intrinsics.areEqual is a null-tolerant
        // equals.
        return other == this
                || other instanceof CertificateIssuerIndex
                        && Intrinsics.areEqual(((CertificateIssuerIndex) other).issuerIndex, issuerIndex);
    }

    @Override
    public int hashCode() {
        return issuerIndex.hashCode();
    }
}
