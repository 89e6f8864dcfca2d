/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for complaints, praise, suggestions and notices.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class ComplainRoutes {

	/** The fields of an event that the app reads (praise and isPraise are worked out). */
	private static final String[] EVENT_FIELDS = { "id", "statusStr", "service", "content", "images", "score",
			"user", "eventDetails" };

	static void register(CommunityServer server) {
		server.route("event/list", call -> events(server, call, false));
		server.route("event/list/user", call -> events(server, call, true));
		server.route("event/create", call -> {
			String userId = call.user().get("id").getAsString();
			JsonObject service = CommunityServer.byId(server.list("eventServices"), call.param("serviceId"));
			if (service == null) {
				throw new CommunityServer.Refused("请选择类型");
			}
			JsonArray images = new JsonArray();
			for (String path : call.saveFiles("files")) {
				images.add(CommunityServer.object("id", server.newId(), "path", path));
			}
			JsonArray steps = new JsonArray();
			steps.add(CommunityServer.object("status", "已提交", "time", CommunityServer.now(), "describe", "等待物业受理"));
			JsonObject event = CommunityServer.object("id", server.newId(), "type", call.require("type"),
					"statusStr", "待处理", "content", call.require("content"), "score", 0, "isPub", call.param("isPub"),
					"createDate", CommunityServer.now(), "user", CommunityServer.object("id", userId));
			event.add("service", service);
			event.add("images", images);
			event.add("eventDetails", steps);
			event.add("praisers", new JsonArray());
			server.list("events").asList().add(0, event);
			return null;
		});
		server.route("event/comment", call -> {
			JsonObject user = call.user();
			JsonObject event = event(server, call);
			int score = call.intParam("score", 0);
			JsonObject comment = CommunityServer.object("id", server.newId(), "eventId", event.get("id").getAsString(),
					"score", score, "content", call.require("content"), "createDate", CommunityServer.now(),
					"nickName", user.get("nickname").getAsString());
			comment.add("head", user.get("head"));
			server.list("eventComments").asList().add(0, comment);
			if (score > 0) {
				event.addProperty("score", score);
			}
			return null;
		});
		server.route("event/comment/list", call -> {
			JsonArray comments = new JsonArray();
			for (JsonElement e : CommunityServer.where(server.list("eventComments"), "eventId", call.require("eventId"))) {
				comments.add(pick(e.getAsJsonObject(), "id", "content", "createDate", "nickName", "head"));
			}
			return CommunityServer.page(comments, call);
		});
		server.route("event/praise", call -> {
			JsonPrimitive userId = call.user().get("id").getAsJsonPrimitive();
			JsonArray praisers = event(server, call).getAsJsonArray("praisers");
			praisers.remove(userId);
			if ("1".equals(call.param("action"))) {
				praisers.add(userId);
			}
			return null;
		});
		server.route("event/delete", call -> {
			JsonObject event = event(server, call);
			if (!event.getAsJsonObject("user").get("id").equals(call.user().get("id"))) {
				throw new CommunityServer.Refused("只能删除自己发布的记录");
			}
			server.list("events").remove(event);
			return null;
		});
		server.route("notice/list", call -> CommunityServer.page(
				CommunityServer.where(server.list("notices"), "type", call.require("type")), call));
	}

	/** One page of the events of a type (and of a service when serviceId is not empty), the user's own when mine. */
	private static JsonObject events(CommunityServer server, CommunityServer.Call call, boolean mine)
			throws CommunityServer.Refused {
		JsonElement userId = call.user().get("id");
		String serviceId = call.param("serviceId");
		JsonArray found = new JsonArray();
		for (JsonElement e : CommunityServer.where(server.list("events"), "type", call.require("type"))) {
			JsonObject event = e.getAsJsonObject();
			if ((serviceId == null || serviceId.isEmpty()
					|| event.getAsJsonObject("service").get("id").getAsString().equals(serviceId))
					&& (!mine || event.getAsJsonObject("user").get("id").equals(userId))) {
				JsonObject answer = pick(event, EVENT_FIELDS);
				JsonArray praisers = event.getAsJsonArray("praisers");
				answer.addProperty("praise", praisers.size());
				answer.addProperty("isPraise", praisers.contains(userId) ? 1 : 0);
				found.add(answer);
			}
		}
		return CommunityServer.page(found, call);
	}

	private static JsonObject event(CommunityServer server, CommunityServer.Call call) throws CommunityServer.Refused {
		JsonObject event = CommunityServer.byId(server.list("events"), call.require("eventId"));
		if (event == null) {
			throw new CommunityServer.Refused("记录不存在");
		}
		return event;
	}

	private static JsonObject pick(JsonObject record, String... fields) {
		JsonObject out = new JsonObject();
		for (String field : fields) {
			out.add(field, record.get(field));
		}
		return out;
	}
}
