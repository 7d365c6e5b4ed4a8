package unnamed;

/**
 * The settings of one connection, as ConnectionInfo hands them out; its users call no member of
 * them.
 */
public interface Config {
}
