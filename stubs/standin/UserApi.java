/*
 * The server stand-in's account requests (see StandInServer).
 */
package standin;

import java.util.Map;

public class UserApi {
	static void register(Map<String, StandInServer.Api> routes) {
	}
}
