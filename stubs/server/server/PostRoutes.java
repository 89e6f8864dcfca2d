/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for parcels.
 */
package server;

final class PostRoutes {

	static void register(CommunityServer server) {
	}
}
