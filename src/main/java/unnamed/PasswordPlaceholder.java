package unnamed;

/**
 * What a stored password holds when the point has no such password (WifiPointStore writes the
 * same empty value); a point whose major password is missing connects with its minor one.
 */
public class PasswordPlaceholder {
    public static final String PLACEHOLDER = "";
}
