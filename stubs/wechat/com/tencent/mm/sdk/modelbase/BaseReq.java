/*
 * Stand-in for the WeChat SDK (sign-in and share service, not served): the members the app calls.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
