/*
 * Stand-in for the WeChat SDK (sign-in and share service, not served): the members the app calls.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	public static class Resp extends BaseResp {
		public String code;
	}
}
