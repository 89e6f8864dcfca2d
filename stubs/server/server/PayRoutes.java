/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for fee payment and bank cards.
 * pay/submit2 stands in for the bank's payment page: it pays at once and answers a page that calls the
 * app's "control" bridge (success or fiald).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class PayRoutes {

	static void register(CommunityServer server) {
		server.route("owner/cost", call -> {
			String type = call.require("type");
			String action = call.require("action");
			JsonArray list = new JsonArray();
			for (JsonElement e : bills(server, call)) {
				JsonObject bill = e.getAsJsonObject();
				if (!bill.has("payDate") && bill.get("type").getAsString().equals(type)
						&& bill.get("action").getAsString().equals(action)) {
					list.add(pick(bill, "costCode", "cellCode", "project", "date", "amount"));
				}
			}
			return CommunityServer.all(list);
		});
		server.route("owner/cost/record", call -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : bills(server, call)) {
				if (e.getAsJsonObject().has("payDate")) {
					list.add(pick(e.getAsJsonObject(), "costCode", "cellCode", "project", "date", "amount"));
				}
			}
			return CommunityServer.all(list);
		});
		server.route("bank/banks", call -> CommunityServer.all(server.list("banks")));
		server.route("bank/list", call -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : CommunityServer.where(server.list("bankCards"), "userId",
					call.user().get("id").getAsString())) {
				list.add(pick(e.getAsJsonObject(), "id", "code", "name", "sname", "icon", "createDate"));
			}
			return CommunityServer.all(list);
		});
		server.route("bank/create", call -> {
			server.list("bankCards").add(CommunityServer.object("id", server.newId(),
					"userId", call.user().get("id").getAsString(), "code", call.require("code"),
					"name", call.require("name"), "sname", call.param("sname"), "icon", call.param("icon"),
					"createDate", CommunityServer.now()));
			return null;
		});
		server.route("bank/delete", call -> {
			JsonObject card = CommunityServer.byId(server.list("bankCards"), call.require("id"));
			if (card == null) {
				throw new CommunityServer.Refused("银行卡不存在");
			}
			server.list("bankCards").remove(card);
			return null;
		});
		server.route("pay/submit2", call -> {
			String script = "control.success()";
			String text = "支付成功";
			try {
				pay(server, call);
			} catch (CommunityServer.Refused r) {
				script = "control.fiald()";
				text = r.getMessage();
			}
			JsonObject data = new JsonObject();
			data.addProperty("html", "<html><head><meta charset=\"utf-8\"></head><body><p>" + text
					+ "</p><script>" + script + ";</script></body></html>");
			return data;
		});
	}

	/** The bills of the user that userId names. */
	private static JsonArray bills(CommunityServer server, CommunityServer.Call call)
			throws CommunityServer.Refused {
		return CommunityServer.where(server.list("bills"), "userId", call.user().get("id").getAsString());
	}

	/** Pays the bills that costJson lists with the user's card bankId, when they come to sumAmount. */
	private static void pay(CommunityServer server, CommunityServer.Call call) throws CommunityServer.Refused {
		JsonArray bills = bills(server, call);
		JsonObject card = CommunityServer.byId(server.list("bankCards"), call.require("bankId"));
		if (card == null || !card.get("userId").getAsString().equals(call.param("userId"))) {
			throw new CommunityServer.Refused("请选择银行卡");
		}
		JsonArray paying = new JsonArray();
		long cents = 0;
		for (JsonElement cost : JsonParser.parseString(call.require("costJson")).getAsJsonArray()) {
			JsonArray found = CommunityServer.where(bills, "costCode",
					cost.getAsJsonObject().get("costCode").getAsString());
			if (found.size() == 0 || found.get(0).getAsJsonObject().has("payDate")) {
				throw new CommunityServer.Refused("账单不存在或已缴清");
			}
			paying.add(found.get(0));
			cents += Math.round(found.get(0).getAsJsonObject().get("amount").getAsDouble() * 100);
		}
		if (paying.size() == 0 || cents != Math.round(Double.parseDouble(call.require("sumAmount")) * 100)) {
			throw new CommunityServer.Refused("缴费金额不符");
		}
		for (JsonElement bill : paying) {
			bill.getAsJsonObject().addProperty("payDate", CommunityServer.now());
			bill.getAsJsonObject().addProperty("bankId", card.get("id").getAsString());
		}
	}

	/** A copy of the record with only the fields the app reads. */
	private static JsonObject pick(JsonObject record, String... fields) {
		JsonObject out = new JsonObject();
		for (String field : fields) {
			out.add(field, record.get(field));
		}
		return out;
	}
}
