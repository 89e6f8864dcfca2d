/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for register, sign in, forgot password and owner verification.
 */
package server;

final class AccountRoutes {

	static void register(CommunityServer server) {
	}
}
