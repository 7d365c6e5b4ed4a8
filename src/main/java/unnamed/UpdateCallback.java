package unnamed;

/**
 * Told that the published configuration changed and is to be fetched now.
 */
public interface UpdateCallback {
    void immediateUpdate();
}
