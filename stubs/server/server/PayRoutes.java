/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for fee payment and bank cards.
 */
package server;

final class PayRoutes {

	static void register(CommunityServer server) {
	}
}
