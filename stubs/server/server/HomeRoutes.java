/*
 * Part of the stand-in for the app's server (see CommunityServer): the calls for the home screen, ads, unread counts and the services hub.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class HomeRoutes {

	static void register(CommunityServer server) {
		// the daily online ping: the day, and how many days in a row the user has been on
		server.route("user/online", call -> {
			JsonObject user = call.user();
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
			String last = user.has("onlineDate") ? user.get("onlineDate").getAsString() : "";
			if (!last.equals(today)) {
				int days = last.equals(yesterday) ? user.get("onlineDays").getAsInt() + 1 : 1;
				user.addProperty("onlineDate", today);
				user.addProperty("onlineDays", days);
			}
			return null;
		});
		// ads: new to a user until they open the ads screen
		server.route("picture/list", call -> CommunityServer.all(server.list("ads")));
		server.route("picture/hasNewAd", call -> {
			JsonObject user = call.user();
			int read = user.has("adsRead") ? user.get("adsRead").getAsInt() : 0;
			return CommunityServer.object("hasNewAd", server.list("ads").size() > read ? "yes" : "no");
		});
		server.route("picture/readAd", call -> {
			call.user().addProperty("adsRead", server.list("ads").size());
			return null;
		});
		// the unread items of each service, as the staff's systems counted them (seed "unread")
		server.route("operation/read", call -> {
			JsonArray mine = CommunityServer.where(server.list("unread"), "userId", call.user().get("id").getAsString());
			JsonObject data = new JsonObject();
			for (String kind : new String[] {"runserve", "eventserve", "expserve", "noticeserve", "repairserve"}) {
				int count = 0;
				for (JsonElement e : mine) {
					count += e.getAsJsonObject().get(kind).getAsInt();
				}
				data.addProperty(kind, count);
			}
			return data;
		});
	}
}
