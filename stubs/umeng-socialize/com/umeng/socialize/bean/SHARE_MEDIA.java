/*
 * Stands in for the umeng social SDK's SHARE_MEDIA (com.umeng.socialize, not served): only the
 * platform the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN
}
