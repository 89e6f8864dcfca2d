/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for repair requests
 * and agreements.
 */
package server;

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
	}
}
