/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for the free errand service.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class ErrandRoutes {

	private static final String[] STATUS = { "申请中", "进行中", "拒绝", "完成" };

	static void register(CommunityServer server) {
		// a user's orders, newest first; 99 stands for any type and any status
		server.route("workOrder/list", call -> {
			String userId = call.user().get("id").getAsString();
			String typeId = call.require("serviceTypeId");
			String status = call.require("status");
			JsonArray all = server.list("workOrders");
			JsonArray mine = new JsonArray();
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject o = all.get(i).getAsJsonObject();
				if (o.get("userId").getAsString().equals(userId)
						&& (typeId.equals("99") || o.getAsJsonObject("serviceType").get("id").getAsString().equals(typeId))
						&& (status.equals("99") || o.get("status").getAsString().equals(status))) {
					mine.add(o);
				}
			}
			return CommunityServer.page(mine, call);
		});
		// multipart: a TEXT order carries content, a VOICE order its recording (file) and voiceTime
		server.route("workOrder/create", call -> {
			JsonObject user = call.user();
			if (!user.getAsJsonObject("owner").has("id")) {
				throw new CommunityServer.Refused("请先进行业主认证");
			}
			JsonObject type = CommunityServer.byId(server.list("errandTypes"), call.require("serviceTypeId"));
			if (type == null) {
				throw new CommunityServer.Refused("请选择服务类型");
			}
			Date expect;
			try {
				expect = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(call.require("expectDate").replaceAll("\\s+", " "));
			} catch (ParseException e) {
				throw new CommunityServer.Refused("期望时间格式不正确");
			}
			String cost = call.require("cost");
			try {
				new BigDecimal(cost);
			} catch (NumberFormatException e) {
				throw new CommunityServer.Refused("费用格式不正确");
			}
			String contentType = call.require("contentType");
			String content;
			String voiceTime = null;
			if (contentType.equals("VOICE")) {
				List<String> files = call.saveFiles("file");
				if (files.isEmpty()) {
					throw new CommunityServer.Refused("请录音");
				}
				content = files.get(0);
				voiceTime = call.require("voiceTime");
			} else if (contentType.equals("TEXT")) {
				content = call.require("content");
			} else {
				throw new CommunityServer.Refused("内容类型不正确");
			}
			JsonObject order = CommunityServer.object("id", String.valueOf(server.newId()),
					"userId", user.get("id").getAsString(), "nickname", user.get("nickname").getAsString(),
					"mobile", user.get("mobile").getAsString(),
					"address", user.getAsJsonObject("owner").get("address").getAsString(),
					"createDate", CommunityServer.now(), "contentType", contentType, "content", content,
					"voiceTime", voiceTime, "cost", cost, "status", "0", "statusStr", STATUS[0],
					"expectDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expect),
					"expectDateStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(expect));
			order.add("serviceType", type);
			order.add("freeServer", new JsonObject());
			order.add("images", new JsonArray());
			server.list("workOrders").add(order);
			return null;
		});
		server.route("workOrder/delete", call -> {
			JsonObject order = CommunityServer.byId(server.list("workOrders"), call.require("id"));
			if (order == null || !order.get("userId").getAsString().equals(call.user().get("id").getAsString())) {
				throw new CommunityServer.Refused("订单不存在");
			}
			server.list("workOrders").remove(order);
			return null;
		});
		server.route("workOrder/tel", call -> server.state.getAsJsonObject("errandTel"));
	}
}
