/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for the home screen, ads, unread counts and the services hub.
 */
package server;

final class HomeRoutes {

	static void register(CommunityServer server) {
	}
}
