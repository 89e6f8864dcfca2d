/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for points, the points mall and the sign-in wall.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class PointsRoutes {

	static void register(CommunityServer server) {
		server.route("user/score", call -> CommunityServer.object("score", call.user().get("score").getAsString()));
		// A signed-out caller sends no userId and gets an empty list.
		server.route("mall/score/list", call -> CommunityServer.page(
				CommunityServer.where(server.list("scores"), "userId", String.valueOf(call.param("userId"))), call));
		server.route("mall/order/list", call -> CommunityServer.page(
				CommunityServer.where(server.list("mallOrders"), "userId", call.user().get("id").getAsString()), call));
		server.route("mall/products", call -> {
			JsonArray goods = new JsonArray();
			for (var e : server.list("products")) {
				if (e.getAsJsonObject().getAsJsonObject("type").get("id").getAsString().equals(call.require("typeId"))) {
					goods.add(e);
				}
			}
			return CommunityServer.page(goods, call);
		});
		server.route("mall/products/buy", call -> {
			JsonObject user = call.user();
			JsonObject product = CommunityServer.byId(server.list("products"), call.require("productId"));
			if (product == null) {
				throw new CommunityServer.Refused("商品不存在");
			}
			JsonObject address = CommunityServer.byId(server.list("addresses"), call.require("addressId"));
			if (address == null || !address.get("userId").getAsString().equals(user.get("id").getAsString())) {
				throw new CommunityServer.Refused("地址不存在");
			}
			int worth = product.get("worth").getAsInt();
			int score = user.get("score").getAsInt();
			if (score < worth) {
				throw new CommunityServer.Refused("您的积分不足");
			}
			user.addProperty("score", String.valueOf(score - worth));
			String now = CommunityServer.now();
			server.list("mallOrders").asList().add(0, CommunityServer.object("id", String.valueOf(server.newId()),
					"userId", user.get("id").getAsString(), "createDate", now, "score", String.valueOf(worth),
					"status", "0", "product", product));
			server.list("scores").asList().add(0, CommunityServer.object("userId", user.get("id").getAsString(),
					"createDate", now, "score", String.valueOf(worth), "scoreStr", "-" + worth, "status", "1",
					"content", "兑换" + product.get("name").getAsString()));
			return null;
		});
		server.route("signature/list", call -> {
			call.user();
			return CommunityServer.page(server.list("signatures"), call);
		});
		// The wall's rows read user.head.path, so every post carries a head.
		server.route("signature/create", call -> {
			JsonObject user = call.user();
			server.list("signatures").asList().add(0, CommunityServer.object("id", String.valueOf(server.newId()),
					"content", call.require("content"), "createDate", CommunityServer.now(), "user",
					CommunityServer.object("id", user.get("id"), "nickname", user.get("nickname"),
							"head", user.has("head") && user.get("head").isJsonObject() ? user.get("head") : new JsonObject())));
			return null;
		});
	}
}
