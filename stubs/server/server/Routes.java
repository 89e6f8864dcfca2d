/*
 * Part of the stand-in for the app's server (see CommunityServer): registers each area's calls.
 */
package server;

final class Routes {

	static void register(CommunityServer server) {
	}
}
