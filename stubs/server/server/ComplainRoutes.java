/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for complaints, praise, suggestions and notices.
 */
package server;

final class ComplainRoutes {

	static void register(CommunityServer server) {
	}
}
