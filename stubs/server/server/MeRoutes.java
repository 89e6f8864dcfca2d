/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for profile, addresses, password, messages, footprints and feedback.
 */
package server;

final class MeRoutes {

	static void register(CommunityServer server) {
	}
}
