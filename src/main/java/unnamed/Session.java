package unnamed;

/**
 * The session of one connection, as ConnectionInfo hands it out; its users call no member of it.
 */
public interface Session {
}
