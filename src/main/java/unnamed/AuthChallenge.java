/*
 * Immutable pair of an authentication scheme and realm. Equality and hash code use both fields and
 * tolerate nulls, and toString prints the scheme followed by a quoted realm attribute.
 */
package unnamed;

public final class AuthChallenge {
    private final String scheme;
    private final String realm;

    public AuthChallenge(String scheme, String realm) {
        this.scheme = scheme;
        this.realm = realm;
    }

    public String getScheme() {
        return scheme;
    }

    public String getRealm() {
        return realm;
    }

    @Override public boolean equals(Object o) {
        return o instanceof AuthChallenge
                && java.util.Objects.equals(scheme, ((AuthChallenge) o).scheme)
                && java.util.Objects.equals(realm, ((AuthChallenge) o).realm);
    }

    @Override public int hashCode() {
        // A null field adds 0, so two challenges that are equal under equals always produce the
        // same hash.
        return 31 * (899 + ((realm != null) ? realm.hashCode() : 0))
                + ((scheme != null) ? scheme.hashCode() : 0);
    }

    @Override
    public String toString() {
        return scheme + " realm=\"" + realm + "\"";
    }
}
