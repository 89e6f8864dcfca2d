/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for points, the points mall and the sign-in wall.
 */
package server;

final class PointsRoutes {

	static void register(CommunityServer server) {
	}
}
