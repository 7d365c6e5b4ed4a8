/*
 * Exposes a connection's session, socket, cache and configuration through getters only.
 */
package unnamed;

import java.net.Socket;

public interface ConnectionInfo {
	Session getSession();
	Socket getSocket();	
	Cache getCache();
	Config getConfig();
}
