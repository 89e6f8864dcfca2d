/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for register, sign in,
 * forgot password and owner verification, and the "me" tab's unread dot and avatar upload.
 * Passwords arrive Des3-encrypted by the app and are compared as stored.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import server.CommunityServer.Refused;

final class AccountRoutes {

	static void register(CommunityServer server) {
		server.route("sms/sendCode", call -> {
			String mobile = call.require("mobile");
			boolean known = byMobile(server, mobile) != null;
			if ("findpassword".equals(call.param("sign")) && !known) {
				throw new Refused("该手机号未注册");
			}
			if (!"findpassword".equals(call.param("sign")) && known) {
				throw new Refused("该手机号已注册");
			}
			server.newSmsCode(mobile);
			return null;
		});
		server.route("user/check/code", call -> {
			checkCode(server, call);
			return null;
		});
		server.route("user/find/password/check", call -> {
			known(server, call);
			checkCode(server, call);
			return null;
		});
		server.route("user/find/password/change", call -> {
			JsonObject user = known(server, call);
			checkCode(server, call);
			user.addProperty("password", call.require("newPassword"));
			return null;
		});
		server.route("user/register", call -> {
			checkCode(server, call);
			String mobile = call.require("mobile");
			if (byMobile(server, mobile) != null) {
				throw new Refused("该手机号已注册");
			}
			JsonObject user = CommunityServer.object("id", String.valueOf(server.newId()),
					"mobile", mobile, "password", call.require("password"),
					"nickname", call.param("nickname"), "sex", "1", "source", call.param("source"),
					"createDate", CommunityServer.now(), "score", "0");
			user.add("area", new JsonObject());
			user.add("owner", new JsonObject());
			user.add("head", new JsonObject());
			server.list("users").add(user);
			return answer(user);
		});
		server.route("user/login", call -> {
			JsonObject user = known(server, call);
			if (!user.get("password").getAsString().equals(call.require("password"))) {
				throw new Refused("密码错误");
			}
			return answer(user);
		});
		server.route("owner/area", call -> CommunityServer.all(server.list("areas")));
		server.route("owner/house", call -> CommunityServer.all(
				CommunityServer.where(server.list("houses"), "areaCode", call.require("areaCode"))));
		server.route("owner/cell", call -> {
			JsonObject data = CommunityServer.all(CommunityServer.where(server.list("cells"),
					"houseCode", call.require("houseCode")).deepCopy());
			for (JsonElement cell : data.getAsJsonArray("list")) {
				cell.getAsJsonObject().remove("ownerName");
			}
			return data;
		});
		server.route("owner/ownerName", call -> {
			String name = cell(server, call).get("ownerName").getAsString();
			JsonObject data = new JsonObject();
			data.add("owner", CommunityServer.object("name", name.substring(1)));
			return data;
		});
		server.route("owner/bind", call -> {
			JsonObject user = call.user();
			JsonObject cell = cell(server, call);
			String ownerName = call.require("ownerName");
			if (!cell.get("ownerName").getAsString().equals(ownerName)) {
				throw new Refused("业主姓名不正确");
			}
			JsonObject owner = CommunityServer.object("id", String.valueOf(server.newId()),
					"cellCode", cell.get("code").getAsString(), "ownerName", ownerName, "name", ownerName,
					"address", call.param("areaName") + call.param("houseName") + call.param("room"),
					"type", call.require("type"), "createDate", CommunityServer.now());
			JsonObject bound = cell.deepCopy();
			bound.remove("ownerName");
			owner.add("cell", bound);
			user.add("owner", owner);
			user.add("area", CommunityServer.object("name", call.param("areaName"),
					"code", call.param("areaCode")));
			return answer(user);
		});
		server.route("message/hasUnread", call -> {
			JsonArray mine = CommunityServer.where(server.list("messages"), "userId",
					call.user().get("id").getAsString());
			JsonObject data = new JsonObject();
			data.addProperty("hasUnread",
					CommunityServer.where(mine, "ifRead", "unread").size() > 0 ? "yes" : "no");
			return data;
		});
		server.route("user/upload/head", call -> {
			JsonObject user = call.user();
			List<String> paths = call.saveFiles("file");
			if (paths.isEmpty()) {
				throw new Refused("请选择图片");
			}
			JsonObject data = new JsonObject();
			data.add("head", CommunityServer.object("id", server.newId(), "path", paths.get(0)));
			user.add("head", data.get("head"));
			return data;
		});
	}

	private static JsonObject byMobile(CommunityServer server, String mobile) {
		for (JsonElement user : CommunityServer.where(server.list("users"), "mobile", mobile)) {
			return user.getAsJsonObject();
		}
		return null;
	}

	/** The user whose mobile the call names, refused when there is none. */
	private static JsonObject known(CommunityServer server, CommunityServer.Call call) throws Refused {
		JsonObject user = byMobile(server, call.require("mobile"));
		if (user == null) {
			throw new Refused("该手机号未注册");
		}
		return user;
	}

	private static void checkCode(CommunityServer server, CommunityServer.Call call) throws Refused {
		if (!call.require("code").equals(server.smsCode(call.require("mobile")))) {
			throw new Refused("验证码错误");
		}
	}

	private static JsonObject cell(CommunityServer server, CommunityServer.Call call) throws Refused {
		JsonObject cell = null;
		for (JsonElement e : CommunityServer.where(server.list("cells"), "code", call.require("cellCode"))) {
			cell = e.getAsJsonObject();
		}
		if (cell == null) {
			throw new Refused("单元不存在");
		}
		return cell;
	}

	/** The data of a call that signs the user in: the user, less the password; owner {} when unbound. */
	private static JsonObject answer(JsonObject user) {
		JsonObject copy = user.deepCopy();
		copy.remove("password");
		if (!copy.has("owner") || copy.get("owner").isJsonNull()) {
			copy.add("owner", new JsonObject());
		}
		JsonObject data = new JsonObject();
		data.add("user", copy);
		return data;
	}
}
