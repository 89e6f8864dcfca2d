/*
 * Part of the stand-in for the app's server (see CommunityServer): registers each area's calls.
 */
package server;

final class Routes {

	static void register(CommunityServer server) {
		ComplainRoutes.register(server);
		RepairRoutes.register(server);
		PostRoutes.register(server);
		ErrandRoutes.register(server);
		MeRoutes.register(server);
		PointsRoutes.register(server);
		AccountRoutes.register(server);
		HomeRoutes.register(server);
		PayRoutes.register(server);
	}
}
