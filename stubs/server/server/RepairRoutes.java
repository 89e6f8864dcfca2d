/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for repair requests
 * and agreements.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class RepairRoutes {

	static void register(CommunityServer server) {
		server.route("agreement/get", call -> {
			String name = call.require("name");
			for (JsonElement e : server.list("agreements")) {
				if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
					JsonObject data = new JsonObject();
					data.add("agreement", e);
					return data;
				}
			}
			throw new CommunityServer.Refused("没有找到" + name);
		});

		// the user's repair requests, newest first
		server.route("repairs/list", call -> {
			JsonArray mine = CommunityServer.where(server.list("repairs"), "userId",
					call.user().get("id").getAsString());
			JsonArray newest = new JsonArray();
			for (int i = mine.size() - 1; i >= 0; i--) {
				newest.add(mine.get(i));
			}
			return CommunityServer.page(newest, call);
		});

		server.route("repairs/create", call -> {
			String userId = call.user().get("id").getAsString();
			JsonObject type = CommunityServer.byId(server.list("repairTypes"), call.require("dictionaryId"));
			if (type == null) {
				throw new CommunityServer.Refused("请选择报修类型");
			}
			JsonArray images = new JsonArray();
			for (String path : call.saveFiles("files")) {
				images.add(CommunityServer.object("path", path));
			}
			JsonObject repair = CommunityServer.object("id", server.newId(), "userId", userId,
					"createDate", CommunityServer.now(), "expectDate", call.require("expectDate"),
					"content", call.require("content"), "status", "0", "info", "待处理");
			repair.add("repairType", type);
			repair.add("images", images);
			server.list("repairs").add(repair);
			return null;
		});

		server.route("repairs/delete", call -> {
			JsonObject repair = CommunityServer.byId(server.list("repairs"), call.require("id"));
			if (repair == null || !repair.get("userId").equals(call.user().get("id"))) {
				throw new CommunityServer.Refused("报修记录不存在");
			}
			server.list("repairs").remove(repair);
			return null;
		});
	}
}
