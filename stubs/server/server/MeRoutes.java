/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for profile, addresses, password, messages, footprints and feedback.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class MeRoutes {

	/** What a footprint's type (sent by the home screen) records. */
	private static final Map<String, String> FOOTPRINTS = Map.of("LOGIN_LC", "进入理财", "LOGIN_SC", "进入商超",
			"LOGIN_TS", "进入跳蚤市场", "LOGIN_MY", "进入母婴");

	static void register(CommunityServer server) {
		server.route("user/update", call -> {
			JsonObject user = call.user();
			for (String field : new String[] { "nickname", "sex", "mobile", "name", "email" }) {
				if (call.param(field) != null) {
					user.addProperty(field, call.param(field));
				}
			}
			if (call.param("birthday") != null) {
				try {
					Date birthday = new SimpleDateFormat("yyyy-M-d HH:mm:ss").parse(call.param("birthday"));
					user.addProperty("birthday", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(birthday));
				} catch (ParseException e) {
					throw new CommunityServer.Refused("生日格式不正确");
				}
			}
			String regionId = call.param("regionId");
			JsonElement old = user.get("region");
			// The region is looked up only when it changes, so a seed user's stays as it is.
			if (regionId != null && !(old != null && old.isJsonObject()
					&& regionId.equals(old.getAsJsonObject().get("id").getAsString()))) {
				JsonObject region = region(server, regionId);
				user.add("region", CommunityServer.object("id", regionId, "name", region.get("name").getAsString(),
						"pid", region.get("pid").getAsString()));
			}
			JsonObject answer = user.deepCopy();
			answer.remove("password");
			JsonObject data = new JsonObject();
			data.add("user", answer);
			return data;
		});
		server.route("user/password/change", call -> {
			JsonObject user = call.user();
			if (!user.get("password").getAsString().equals(call.require("oldPassword"))) {
				throw new CommunityServer.Refused("原密码错误");
			}
			user.addProperty("password", call.require("newPassword"));
			return null;
		});

		server.route("commonAddress/list",
				call -> CommunityServer.all(CommunityServer.where(server.list("addresses"), "userId", call.user().get("id").getAsString())));
		server.route("commonAddress/create", call -> {
			JsonObject address = CommunityServer.object("id", String.valueOf(server.newId()),
					"userId", call.user().get("id").getAsString());
			fillAddress(server, call, address);
			server.list("addresses").add(address);
			return null;
		});
		server.route("commonAddress/update", call -> {
			JsonObject address = CommunityServer.byId(server.list("addresses"), call.require("id"));
			if (address == null || !address.get("userId").getAsString().equals(call.user().get("id").getAsString())) {
				throw new CommunityServer.Refused("地址不存在");
			}
			fillAddress(server, call, address);
			return null;
		});
		server.route("commonAddress/delete", call -> {
			JsonObject address = CommunityServer.byId(server.list("addresses"), call.require("id"));
			if (address == null) {
				throw new CommunityServer.Refused("地址不存在");
			}
			server.list("addresses").remove(address);
			return null;
		});

		server.route("message/list",
				call -> CommunityServer.page(CommunityServer.where(server.list("messages"), "userId", call.user().get("id").getAsString()), call));
		server.route("message/read", call -> {
			JsonObject message = CommunityServer.byId(server.list("messages"), call.require("id"));
			if (message == null || !message.get("userId").getAsString().equals(call.user().get("id").getAsString())) {
				throw new CommunityServer.Refused("消息不存在");
			}
			message.addProperty("ifRead", "read");
			return null;
		});

		server.route("footprint/list", call -> {
			JsonArray mine = CommunityServer.where(server.list("footprints"), "userId", call.user().get("id").getAsString());
			JsonArray newestFirst = new JsonArray();
			for (int i = mine.size() - 1; i >= 0; i--) {
				newestFirst.add(mine.get(i));
			}
			return CommunityServer.page(newestFirst, call);
		});
		server.route("footprint/create", call -> {
			String type = call.require("type");
			server.list("footprints").add(CommunityServer.object("id", String.valueOf(server.newId()),
					"userId", call.user().get("id").getAsString(), "type", type,
					"content", FOOTPRINTS.getOrDefault(type, type), "createDate", CommunityServer.now(),
					"createDateStr", new SimpleDateFormat("yy-MM-dd").format(new Date())));
			return null;
		});

		server.route("feedback/create", call -> {
			server.list("feedbacks").add(CommunityServer.object("id", String.valueOf(server.newId()),
					"userId", call.user().get("id").getAsString(), "content", call.require("content"),
					"createDate", CommunityServer.now()));
			return null;
		});
	}

	/** A province or city of the seed's regions, refused when unknown. */
	private static JsonObject region(CommunityServer server, String id) throws CommunityServer.Refused {
		JsonObject region = CommunityServer.byId(server.list("regions"), id);
		if (region == null) {
			throw new CommunityServer.Refused("请选择所在地区");
		}
		return region;
	}

	/** Sets an address from the fields of create or update; a new default address ends the old one. */
	private static void fillAddress(CommunityServer server, CommunityServer.Call call, JsonObject address)
			throws CommunityServer.Refused {
		for (String kind : new String[] { "province", "city" }) {
			JsonObject region = region(server, call.require(kind + "Id"));
			address.add(kind, CommunityServer.object("id", region.get("id").getAsInt(), "name", region.get("name").getAsString()));
		}
		for (String field : new String[] { "address", "postcode", "name", "mobile", "isDefault" }) {
			address.addProperty(field, call.param(field));
		}
		if ("YES".equals(call.param("isDefault"))) {
			for (JsonElement e : CommunityServer.where(server.list("addresses"), "userId", address.get("userId").getAsString())) {
				if (e != address) {
					e.getAsJsonObject().addProperty("isDefault", "NO");
				}
			}
		}
	}
}
