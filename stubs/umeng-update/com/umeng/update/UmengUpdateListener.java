/*
 * Stand-in for Umeng's update service (com.umeng.update, not served): the members the app calls.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	/** updateStatus: 0 an update, 1 none, 2 no Wi-Fi, 3 timed out. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
