/*
 * Calls HttpVolleyRequest directly against routes each test registers on the test server. post
 * sends one name parameter and picks the overload with or without a mode argument; the listeners
 * store into AtomicReferences that the test thread polls with waitFor. The tests cover parsing a
 * list into typed items, a refused status in mode 0 and mode 1, and a network failure.
 */
package com.caldetro.xingfujiayuan.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldetro.xingfujiayuan.AppTestBase;
import com.caldetro.xingfujiayuan.bean.Type;
import com.caldetro.xingfujiayuan.cache.BaseData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import server.CommunityServer;

public class HttpVolleyRequestTest extends AppTestBase {

	private final AtomicReference<BaseData> answer = new AtomicReference<>();
	private final AtomicReference<VolleyError> error = new AtomicReference<>();

	private void post(String path, int mode) {
		HashMap<String, String> param = new HashMap<>();
		param.put("name", "保洁");
		Response.Listener<BaseData> ok = answer::set;
		Response.ErrorListener err = error::set;
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<>(RuntimeEnvironment.getApplication());
		// Mode 0 uses the overload that takes no mode.
		if (mode == 0) {
			request.HttpVolleyRequestPost("http://app.example/globle/api/" + path, param,
					BaseData.class, Type.class, ok, err);
		} else {
			request.HttpVolleyRequestPost("http://app.example/globle/api/" + path, param,
					BaseData.class, Type.class, ok, err, mode);
		}
	}

	@Test
	public void successHandsTheListATypedList() {
		// The route echoes the name parameter, so the name asserted on the parsed item proves the
		// parameter was sent.
		server.route("test/types", call -> {
			JsonArray list = new JsonArray();
			list.add(CommunityServer.object("id", 21, "name", call.param("name")));
			return CommunityServer.all(list);
		});
		post("test/types", 0);
		waitFor(() -> answer.get() != null);
		// Passing Type.class as the item class makes each element of data.list a Type.
		Type type = (Type) answer.get().data.list.get(0);
		assertEquals(21, type.id);
		assertEquals("保洁", type.name);
	}

	@Test
	public void refusedStatusShowsTheMessageAndSkipsTheListener() {
		server.route("test/refuse", call -> {
			throw new CommunityServer.Refused("密码错误");
		});
		post("test/refuse", 0);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// In mode 0 a refusal shows its message as a toast and never reaches the success listener.
		assertNull(answer.get());
	}

	@Test
	public void modeOneHandsTheRefusalToTheListenerToo() {
		server.route("test/refuse", call -> {
			throw new CommunityServer.Refused("密码错误");
		});
		post("test/refuse", 1);
		waitFor(() -> answer.get() != null);
		// In mode 1 the refusal also reaches the success listener, with status "1".
		assertEquals("1", answer.get().status);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noAnswerReachesTheErrorListener() {
		// With the server stopped the request fails, so the error listener runs and a
		// network-failure toast is shown.
		server.stop();
		post("test/types", 0);
		waitFor(() -> error.get() != null);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		assertNull(answer.get());
	}
}
