/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for the free errand service.
 */
package server;

final class ErrandRoutes {

	static void register(CommunityServer server) {
	}
}
