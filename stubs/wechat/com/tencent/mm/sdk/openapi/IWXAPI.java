/*
 * Stand-in for the WeChat SDK (sign-in and share service, not served): the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	/** Hands the result that WeChat returned in intent to handler; false when it holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
