/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for parcels.
 */
package server;

import com.google.gson.JsonObject;

final class PostRoutes {

	static void register(CommunityServer server) {
		server.route("expressage/list", call -> CommunityServer.page(CommunityServer.where(
				server.list("expressages"), "userId", call.user().get("id").getAsString()), call));

		// a new parcel: self-pickup gets a pickup code and waits at the office; delivery waits for a courier
		server.route("expressage/chooseTakeWay", call -> {
			JsonObject post = parcel(server, call);
			if (!post.get("takeWay").getAsString().equals("NEW")) {
				throw new CommunityServer.Refused("该快递已选择取件方式");
			}
			String takeWay = call.require("takeWay");
			JsonObject data = new JsonObject();
			if (takeWay.equals("MYSELF")) {
				String takeNum = String.format("%06d", new java.util.Random().nextInt(1000000));
				post.addProperty("status", "1");
				post.addProperty("takeNum", takeNum);
				data.addProperty("takeNum", takeNum);
			} else if (takeWay.equals("SEND")) {
				post.addProperty("visitDate", call.require("visitDate"));
			} else {
				throw new CommunityServer.Refused("请选择取件方式");
			}
			post.addProperty("takeWay", takeWay);
			if (call.param("message") != null) {
				post.addProperty("message", call.param("message"));
			}
			return data;
		});

		server.route("expressage/finish", call -> {
			JsonObject post = parcel(server, call);
			if (!post.get("status").getAsString().equals("1")
					|| !post.get("takeWay").getAsString().equals("MYSELF")) {
				throw new CommunityServer.Refused("该快递不在待取件状态");
			}
			post.addProperty("status", "3");
			post.addProperty("finishDate", CommunityServer.now());
			return null;
		});
	}

	private static JsonObject parcel(CommunityServer server, CommunityServer.Call call)
			throws CommunityServer.Refused {
		JsonObject post = CommunityServer.byId(server.list("expressages"), call.require("expressageId"));
		if (post == null) {
			throw new CommunityServer.Refused("快递不存在");
		}
		return post;
	}
}
